/*
 * Application entry point that sets up shared services once per process, then tracks whether any
 * activity is visible to drive foreground and background work. onCreate initialises preferences,
 * networking, analytics, lifecycle callbacks, the event bus, business components and push, and
 * restores saved duration events. onActivityStarted and onActivityStopped keep a started-activity
 * count, and only its transitions between zero and one act. Those transitions start a new session,
 * restart or pause every duration event, post ForegroundEvent or BackgroundEvent, and open or
 * close DataHelper timing. Event-bus handlers add, restart, drop or clear entries in the shared
 * durationEvents list. The auth-status handler compares the status captured at backgrounding with
 * the current one and shows a result dialog through QueueManager.
 */
package com.melritix.wifi;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import applicationlike.Router;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.melritix.wifi.base.CommonConfig;
import com.melritix.wifi.base.SPHelper;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.base.api.interceptor.ErrorReportInterceptor;
import com.melritix.wifi.base.api.interceptor.HeadInterceptor;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.base.manager.SPManager;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.data.IDataBehaviorPage;
import com.melritix.wifi.dialog.LoadingDialog;
import com.melritix.wifi.event.BackgroundEvent;
import com.melritix.wifi.event.DurationEvent;
import com.melritix.wifi.event.ForegroundEvent;
import com.melritix.wifi.integraltask.DurationUtil;
import com.melritix.wifi.integraltask.bean.GetPopRecord;
import com.melritix.wifi.integraltask.event.TaskEvent;
import com.melritix.wifi.manager.QueueManager;
import com.melritix.wifi.module.event.WiFiAuthStatusSuccessEvent;
import com.melritix.wifi.utils.WXUtil;
import com.syralio.app.push.MultiPushInitializer;
import com.syralio.app.push.PushInitContract;
import com.syralio.app.push.xiaomi.XiaomiPushInitializer;
import com.lianlian.app.imageloader.loader.ImageLoader;
import com.mcxiaoke.packer.helper.PackerNg;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import event.LogoutEvent;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, IDataBehaviorPage {

    /**
     * Number of activities started and not yet stopped. The app counts as foreground while this is
     * above zero, and only the moves between zero and one trigger the foreground and background
     * work.
     */
    private int activityReferences = 0;
    /**
     * Taken from the activity being stopped. While true, a stop-then-start pair such as a rotation
     * is not treated as leaving and re-entering the app. It is only refreshed in
     * onActivityStopped, so it keeps its last value until the next stop.
     */
    private boolean isActivityChangingConfigurations = false;
    /**
     * The same list is passed to DurationUtil.start. It is restored from SPHelper in onCreate and
     * emptied and saved on logout. Each entry holds its own Disposable, and every path that sets a
     * new one either disposes the old one first or runs after the background step has disposed it.
     */
    public List<DurationEvent> durationEvents = new ArrayList<>();

    /**
     * Start of the current foreground stretch in milliseconds, set in onCreate and again on each
     * foreground entry. On background the elapsed whole seconds are uploaded, e.g. 125,400 ms
     * later it sends "125".
     */
    private long appStart;
    /**
     * True between the foreground and background transitions; the queued auth-status callback does
     * nothing while it is false.
     */
    private boolean mIsForeground;

    /**
     * The most recently started activity, used as the host for the auth-status dialog; it is only
     * replaced, in onActivityStarted.
     */
    private Activity mCurrentActivity;

    private static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
    private static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";

    /**
     *data统计
     */
    private DataHelper mDataHelper;
    /**
     * Auth status captured when the app went to background after WXUtil.startWxTime was set; it is
     * compared with the current status when the auth success event arrives.
     */
    private String mLastAuthStatus;

    public List<DurationEvent> getDurationEvents() {
        return durationEvents;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appStart = System.currentTimeMillis();

        //默认初始化
        Utils.init(this);
        //初始化sp
        SPManager.init(this);
        //初始化网络访问组件
        initAPI();
        //初始化友盟统计、错误收集
        initUm();

        //应用生命周期，监听
        registerActivityLifecycleCallbacks(this);

        // From here on this object's @Subscribe methods receive duration, task, logout and auth
        // events.
        EventBusManager.register(this);
        //业务组件注册
        registerBiz();

        //保存打开app的次数
        SPHelper.saveOpenAppTimes(SPHelper.getOpenAppTimes() + 1);

        //恢复积分任务时长事件
        List<DurationEvent> savedEvents = SPHelper.getDurationObjs();
        // Events saved by a previous process are appended to the empty list but not started here;
        // the first foreground transition in onActivityStarted starts them.
        if (savedEvents != null && savedEvents.size() > 0) {
            durationEvents.addAll(savedEvents);
        }

        //清除次日的积分弹框标记
        nextDayClear();

        //推送
        initPush();
    }

    /**
     * Only the Xiaomi initializer is registered; the same instance is both the sole list entry and
     * the second argument to MultiPushInitializer.setInitializers.
     */
    private void initPush() {
        //推送
        List<PushInitContract> list = new ArrayList<>();
        XiaomiPushInitializer xiaomi = new XiaomiPushInitializer(this, XIAOMI_APP_ID, XIAOMI_APP_KEY);
        list.add(xiaomi);
        //推送
        MultiPushInitializer.setInitializers(list, xiaomi);
    }

    /**
     * Gson yields null for a missing or empty JSON string, which exits early. Otherwise the stored
     * time is compared as text with today's yyyy-MM-dd date. Any mismatch, including a value in
     * another format, resets the record to an empty string.
     */
    private void nextDayClear() {
        String popRecordJson = SPHelper.getTaskPopAnim();
        GetPopRecord record = new Gson().fromJson(popRecordJson, GetPopRecord.class);
        if (record == null) return;
        String lastTime =  record.getTime();
        String currentTime = TimeUtils.millis2String(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        if (lastTime.equals(currentTime)) return;
        SPHelper.saveTaskPopAnim("");
    }

    /**
     * Components are registered by fully qualified class name as plain strings, so a renamed or
     * moved class is not caught at compile time.
     */
    private void registerBiz() {
        Router.registerComponent("com.melritix.wifi.ad.AdApplicationLike");   //通用业务模块：广告
        Router.registerComponent("com.melritix.wifi.module.WifiApplicationLike");   //通用业务模块：WiFi
        Router.registerComponent("com.app.userinfo.auth.UserInfoApplicationLike");   //通用业务模块：用户信息
        Router.registerComponent("com.melritix.wifi.find.FindApplicationLike");   //通用业务模块：发现
        Router.registerComponent("com.melritix.wifi.integraltask.TaskApplicationLike");   //通用业务模块：积分任务
    }

    /**
     * 网络访问组件
     */
    private void initAPI() {
        ImageLoader.init(this);

        //网络访问组件
        ApiManager.init(this);
        //拦截器
        List<Interceptor> interceptors = new ArrayList<>();
        //头部媒体信息拦截器
        interceptors.add(new HeadInterceptor(this));
        //OKhttp日志拦截器：请求和回复的全文只在开发环境写进日志
        interceptors.add(new HttpLoggingInterceptor().setLevel(CommonConfig.Environment.isRelease() ? HttpLoggingInterceptor.Level.NONE : HttpLoggingInterceptor.Level.BODY));
        //错误上报拦截器
        interceptors.add(new ErrorReportInterceptor());
        // Hands the three interceptors to ApiManager in the order they were added.
        ApiManager.initInterceptor(interceptors);
    }

    private void initUm() {
        // Channel name read by PackerNg from the installed package; when it is empty the analytics
        // channel falls back to "portal".
        String market = PackerNg.getMarket(this);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", TextUtils.isEmpty(market) ? "portal" : market, UMConfigure.DEVICE_TYPE_PHONE, null);
        // Release builds let the analytics SDK catch uncaught exceptions; other builds turn that
        // off and enable SDK logging instead.
        if (CommonConfig.Environment.isRelease()) {
            //错误收集
            MobclickAgent.setCatchUncaughtExceptions(true);
        } else {
            MobclickAgent.setCatchUncaughtExceptions(false);
            UMConfigure.setLogEnabled(true);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        mCurrentActivity = activity;

        // Pre-increment means only a start that takes the count from zero to one runs this block.
        // During a rotation the stop sets the flag true and drops the count from 1 to 0. The
        // following start raises it back to 1, but the still-true flag skips the block.
        if (++activityReferences == 1 && !isActivityChangingConfigurations) {
            // App enters foreground
            //产生 sessionId：app启动
            SPHelper.saveSessionId(UUID.randomUUID().toString());

            mIsForeground = true;
            EventBusManager.postEvent(new ForegroundEvent());
            appStart = System.currentTimeMillis();

            //重启积分时长统计事件
            for (DurationEvent event : durationEvents) {
                // Each entry gets a fresh Disposable from DurationUtil.start; earlier ones were
                // disposed in the background branch of onActivityStopped.
                event.setDisposable(DurationUtil.start(getApplicationContext(), event, durationEvents));
            }

            //时长打点
            try {
                //统计
                mDataHelper = DataHelper.newInstance(this);
                // A new DataHelper is created on every foreground entry with behaviour type "1".
                // Any exception is printed and swallowed, so a failure here does not propagate out
                // of the lifecycle callback.
                mDataHelper.getDataBehavior().setType("1");
                mDataHelper.onStart();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Read before the decrement, so the background check below can tell a configuration change
        // from a real exit.
        isActivityChangingConfigurations = activity.isChangingConfigurations();
        if (--activityReferences == 0 && !isActivityChangingConfigurations) {
            // App enters background

            String authStatus = SPHelper.getAuthStatus();
            // Captures the status only while foreground and with WXUtil.startWxTime set, so
            // mLastAuthStatus reflects the state at leaving the app. An empty status leaves the
            // older value in place.
            if (mIsForeground && WXUtil.startWxTime != 0 && !TextUtils.isEmpty(authStatus)) {
                mLastAuthStatus = authStatus;
            }

            //app运行时长统计
            DataHelper.uploadUserTime(String.valueOf((System.currentTimeMillis() - appStart) / 1000));

            //暂停积分时长统计事件
            for (DurationEvent event : durationEvents) {
                // Only pauses: entries stay in durationEvents, so the next foreground transition
                // restarts them.
                Disposable disposable = event.getDisposable();
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }

            // Cleared before BackgroundEvent is posted, so the auth-status callback already sees
            // the app as backgrounded.
            mIsForeground = false;
            EventBusManager.postEvent(new BackgroundEvent());

            //时长打点
            if (mDataHelper != null) {
                // Skipped when no DataHelper was ever created, for instance if newInstance threw
                // on the first foreground entry.
                mDataHelper.onEnd();
            }

        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public DataPageBean getDataPage() {
        // Identifies this object as the page named "app" for IDataBehaviorPage.
        return new DataPageBean("app");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WiFiAuthStatusSuccessEvent event) {
        // The check runs through QueueManager rather than at once. The callback returns false only
        // after showing the dialog, whose dismiss listener calls manager.next(); every other path
        // returns true.
        QueueManager.getInitialize().add(new QueueManager.CallbackListener() {

            @Override
            public boolean onCallback(QueueManager manager) {
                // While backgrounded the callback returns without clearing WXUtil.startWxTime, so
                // the timestamp is kept.
                if (!mIsForeground) return true;
                //显示认证状态
                if (WXUtil.startWxTime != 0 && (System.currentTimeMillis() - WXUtil.startWxTime) / 1000 / 60 <= 2) {
                    // The window check above uses integer minutes, so it accepts anything under
                    // three minutes: 179,999 ms gives 179 s and then 2, passing, while 180,000 ms
                    // gives 3 and fails. status and message stay at their defaults unless both
                    // statuses are non-empty.
                    int status = 0;
                    String message = "";
                    String currentAuthStatus = SPHelper.getAuthStatus();
                    if (!TextUtils.isEmpty(mLastAuthStatus) && !TextUtils.isEmpty(currentAuthStatus)) {
                        // An unchanged status shows a failure dialog, and any change counts as a
                        // pass. Only a change from "1" to "2", or any change to "3", sets a
                        // message, and without a message no dialog is shown.
                        if (mLastAuthStatus.equals(currentAuthStatus)) {
                            status = LoadingDialog.CHECK_FAIL;
                            message = getString(R.string.app_wx_auth_status_samge);
                        } else {
                            status = LoadingDialog.CHECK_PASS;
                            if ("1".equals(mLastAuthStatus) && "2".equals(currentAuthStatus)) {
                                message = getString(R.string.app_wx_auth_status_network_success);
                            } else if ("3".equals(currentAuthStatus)) {
                                message = getString(R.string.app_wx_auth_status_speed_up_success);
                            }
                        }

                        // Without a message or a live, unfinished activity, the callback falls
                        // through, clears WXUtil.startWxTime and returns true.
                        if (!TextUtils.isEmpty(message) && mCurrentActivity != null && !mCurrentActivity.isFinishing()) {
                            LoadingDialog loadingDialog = new LoadingDialog(mCurrentActivity);
                            loadingDialog.setStatus(status, message).show();
                            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    manager.next();
                                }
                            });

                            // Cleared on both exits, so the same timestamp cannot trigger a second
                            // dialog for a later event.
                            WXUtil.startWxTime = 0;
                            return false;
                        }
                    }
                }
                WXUtil.startWxTime = 0;
                return true;
            }
        });

    }

    /**
     * Runs on the posting thread. An event already in the list, judged by DurationEvent.equals,
     * restarts every entry with the same task id after disposing its running subscription. An
     * unknown event is appended and started.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onDurationAnalysisEvent(DurationEvent event) {
        if (durationEvents.contains(event)) {
            for (DurationEvent durationEvent : durationEvents) {
                if (event.getTaskId().equals(durationEvent.getTaskId())) {
                    Disposable disposable = durationEvent.getDisposable();
                    if (disposable != null && !disposable.isDisposed()) {
                        disposable.dispose();
                    }
                    durationEvent.setDisposable(DurationUtil.start(getApplicationContext(), durationEvent, durationEvents));
                }
            }
        } else {
            durationEvents.add(event);
            event.setDisposable(DurationUtil.start(getApplicationContext(), event, durationEvents));
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onTaskDoneEvent(TaskEvent event) {
        String taskId = event.getTaskId();
        // An empty or null task id is ignored.
        if (TextUtils.isEmpty(taskId)) return;

        // Removes every entry with the finished task id, disposing each first; the iterator's
        // remove avoids a ConcurrentModificationException from removing while looping.
        Iterator<DurationEvent> iterator = durationEvents.iterator();
        while (iterator.hasNext()) {
            DurationEvent durationEvent = iterator.next();
            if (durationEvent.getTaskId().equals(taskId)) {
                Disposable disposable = durationEvent.getDisposable();
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
                iterator.remove();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        for (DurationEvent durationEvent : durationEvents) {
            Disposable disposable = durationEvent.getDisposable();
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        durationEvents.clear();
        // Saving the empty list means the next onCreate restores nothing after a logout.
        SPHelper.saveDurationObjs(durationEvents);
    }
}
