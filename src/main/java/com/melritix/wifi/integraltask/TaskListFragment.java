/*
 * Shows one tab of integral tasks, either today's open tasks or finished ones, chosen by the Type
 * argument. Rows come from IntegralApi into a shared list that the adapter renders. The action
 * button either starts the task or claims its score. Claims show a popup or a toast, depending on
 * a per-day record in SPHelper. The list reloads on any TaskEvent, on login and after returning
 * from screens that set needRefresh.
 */
package com.melritix.wifi.integraltask;

import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import applicationlike.Router;

import ixriLio.UserInfoBiz;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.melritix.wifi.base.BaseEventFragment;
import com.melritix.wifi.base.SPHelper;
import com.melritix.wifi.base.api.BaseObserver;
import com.melritix.wifi.base.api.SimpleCallBack;
import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.base.manager.ActivityShowManager;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.bean.UserBean;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.event.DurationEvent;
import com.melritix.wifi.event.MainTabEvent;
import com.melritix.wifi.integraltask.api.IntegralApi;
import com.melritix.wifi.integraltask.bean.GetPopRecord;
import com.melritix.wifi.integraltask.bean.ToDayTask;
import com.melritix.wifi.integraltask.event.TaskEvent;
import com.melritix.wifi.integraltask.ui.main.IntegralTaskActivity;
import com.melritix.wifi.integraltask.ui.main.IntegralTaskFragment;
import com.melritix.wifi.utils.RxSchedulers;
import com.melritix.wifi.utils.ToastUtil;
import com.melritix.wifi.utils.WXUtil;
import com.melritix.wifi.web.WebViewActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TaskListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TaskListFragment extends BaseEventFragment {

    /**
     * The same list instance is passed to the adapter, so queries clear and refill it in place and
     * then notify; replacing it would leave the adapter showing stale rows.
     */
    private List<ToDayTask.DailyBean> data = new ArrayList<>();
    private RecyclerView mRvTask;
    private BaseQuickAdapter<ToDayTask.DailyBean, BaseViewHolder> adapter;
    /**
     * Read from the arguments in init; it decides which query refresh runs and what the action
     * button does.
     */
    private Type type;

    private UserBean userBean;
    /**
     * Set by goDoTask for tasks that open another screen; checked in onResume and cleared whenever
     * either query returns.
     */
    private boolean needRefresh = false;

    public TaskListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment TaskListFragment.
     */
    public static Fragment newInstance(Type type) {
        TaskListFragment fragment = new TaskListFragment();
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_integral_task_list;
    }

    @Override
    protected void init() {
        mRvTask = mView.findViewById(R.id.task);
        type = (Type) getArguments().getSerializable("type");
        // Taken from the UserInfoBiz service once; onLoginDone replaces it later.
        userBean = ((UserInfoBiz) Router.getInstance().getService(UserInfoBiz.class.getSimpleName())).getUserBean();

        adapter = new BaseQuickAdapter<ToDayTask.DailyBean, BaseViewHolder>(R.layout.item_task, data) {
            @Override
            protected void convert(BaseViewHolder holder, final ToDayTask.DailyBean item) {

                // setGone with true makes the header visible, so the section heading appears only
                // above rows flagged first.
                if (item.isFirst()) {
                    holder.setGone(R.id.rl_first, true)
                            .setText(R.id.task_name, item.getFirstDec());
                } else {
                    holder.setGone(R.id.rl_first, false);
                }

                holder.setText(R.id.name, item.getName())
                        .setText(R.id.name_dec, item.getTaskDesc())
                        .setText(R.id.action, item.getButtonName())
                        .setText(R.id.integral, String.valueOf(item.getScore()));
                if (item.getStatus() == 2) {//完成
                    holder.setTextColor(R.id.action, Color.parseColor("#32D982"));
                    holder.getView(R.id.action).setBackground(null);
                } else if (item.getStatus() == 3 || item.getStatus() == 4) {//到期  无效
                    holder.setTextColor(R.id.action, Color.parseColor("#B6C2C8"));
                    holder.getView(R.id.action).setBackground(null);
                } else {
                    holder.setTextColor(R.id.action, mContext.getResources().getColor(R.color.white));
                    holder.setBackgroundRes(R.id.action, R.drawable.task_item_bt_bg);
                }

                holder.setOnClickListener(R.id.action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ButtonClick(item);
                    }
                });
            }
        };

        // mView is the parent for inflating the empty layout, which shows while data is empty, for
        // example when today's query returns no content.
        adapter.setEmptyView(R.layout.view_list_empty, (ViewGroup) mView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        mRvTask.setLayoutManager(new LinearLayoutManager(mContext));
        mRvTask.setAdapter(adapter);
        // Only the finished list gets the footer row.
        if (type == Type.Finish) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_task_foot, mRvTask, false);
            adapter.addFooterView(view);
        }

        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskDoneEvent(TaskEvent taskEvent){
        refresh();
    }

    public void onLoginDone(UserBean userBean) {
        this.userBean = userBean;
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting through the bus rather than calling refresh directly makes every TaskEvent
        // subscriber reload, including this fragment via onTaskDoneEvent.
        if (needRefresh) {
            EventBusManager.postEvent(new TaskEvent());
        }
    }

    /**
     * Picks the query by type; both overwrite data completely on success and leave it unchanged on
     * failure.
     */
    private void refresh() {
        if (type == Type.Finish) {
            queryFinished();
        } else {
            queryUnFinish();
        }
    }

    private void ButtonClick(ToDayTask.DailyBean dailyBean) {
        // Analytics errors are caught so they cannot stop the task action below; mission_status is
        // sent as status plus one.
        try{
            DataHelper dataHelper = DataHelper.newInstance(mContext);
            if (dataHelper.getDataBehavior() != null){
                dataHelper.getDataBehavior().setLetters(dailyBean.getButtonName());
                dataHelper.getDataBehavior().setMission_id(String.valueOf(dailyBean.getId()));
                dataHelper.getDataBehavior().setTask_base_level_id(String.valueOf(dailyBean.getTaskBaseLevel()));
                dataHelper.getDataBehavior().setMission_status(String.valueOf(dailyBean.getStatus()+1));
                dataHelper.clickData(getActivity(),"missions_click");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // An empty uid means no login, so any click goes to login first.
        if (!TextUtils.isEmpty(userBean.getUid())) {
            if (type == Type.UnFinish) {
                goDoTask(dailyBean);
            } else {
                //领取能量
                if (dailyBean.getStatus() == 1) {
                    takeScore(String.valueOf(dailyBean.getId()), dailyBean.getScore());
                }
            }
        } else {
            ActivityShowManager.goLogin(mContext);
        }
    }

    private void queryUnFinish() {
        ApiManager
                .<IntegralApi>getInitialize(IntegralApi.class)
                .queryTodayTask(userBean.getUid(), SPHelper.getAp().isHospital(), TextUtils.isEmpty(SPHelper.getAuthStatus()) ? 1 : Integer.valueOf(SPHelper.getAuthStatus()), SPHelper.hasNo())
                .compose(RxSchedulers.<BaseBean<ToDayTask>>io_main())
                .subscribe(new BaseObserver<>(mContext, new SimpleCallBack<BaseBean<ToDayTask>>() {

                    @Override
                    public void onFailure(Throwable e) {
                        needRefresh = false;
                    }

                    @Override
                    public void onSuccess(BaseBean<ToDayTask> value) throws Exception {
                        data.clear();
                        needRefresh = false;
                        // Rows appear as new-user tasks, then daily, then advanced; a null
                        // bizContent leaves data empty, so the empty view shows.
                        ToDayTask toDayTask = value.getBizContent();
                        if (toDayTask != null) {
                            toDayTask.initFirst();
                            data.addAll(toDayTask.getNewMan());
                            data.addAll(toDayTask.getDaily());
                            data.addAll(toDayTask.getAdvanced());
                        }

                        adapter.notifyDataSetChanged();
                    }
                }));
    }

    private void queryFinished() {
        ApiManager
                .<IntegralApi>getInitialize(IntegralApi.class)
                .queryFinishTask(userBean.getUid())
                .compose(RxSchedulers.<BaseBean<List<ToDayTask.DailyBean>>>io_main())
                .subscribe(new BaseObserver<>(mContext, new SimpleCallBack<BaseBean<List<ToDayTask.DailyBean>>>() {

                    @Override
                    public void onFailure(Throwable e) {
                        needRefresh = false;
                    }

                    @Override
                    public void onSuccess(BaseBean<List<ToDayTask.DailyBean>> value) throws Exception {
                        data.clear();
                        needRefresh = false;
                        // The rows are replaced as a whole, as the today list does it.
                        data.addAll(value.getBizContent());
                        adapter.notifyDataSetChanged();
                        // Assumes the host is IntegralTaskActivity; the red dot becomes visible
                        // when any finished row still has status 1.
                        IntegralTaskActivity activity = (IntegralTaskActivity) mContext;
                        if (activity != null) {
                            activity.mPresenter.showRed(findUnRead(value.getBizContent()) ? View.VISIBLE : View.INVISIBLE);
                        }
                    }
                }));
    }

    /**
     * 任务完成领取能量
     */
    private void takeScore(String id, int score) {

        ApiManager
                .<IntegralApi>getInitialize(IntegralApi.class)
                .taskScore(userBean.getUid(), id)
                .compose(RxSchedulers.<BaseBean<Integer>>io_main())
                .subscribe(new BaseObserver<>(mContext, new SimpleCallBack<BaseBean<Integer>>() {
                    @Override
                    public void onSuccess(BaseBean<Integer> value) throws Exception {
                        // Reloading first makes the claimed row leave the claimable state while
                        // the feedback is shown.
                        refresh();

                        // The stored record decides the feedback: no record, or a record dated
                        // today with fewer than 3 popups, shows the popup, which bumps the count.
                        // A record with 3 or more, or dated another day, adds the score to the
                        // parent directly and shows a toast. Example: three claims today show
                        // three popups; the fourth shows a toast.
                        String json = SPHelper.getTaskPopAnim();

                        GetPopRecord popRecord = new Gson().fromJson(json, GetPopRecord.class);

                        if (popRecord != null && (popRecord.getTimes() >= 3 || !popRecord.getTime().equals(TimeUtils.millis2String(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA))))) {
                            IntegralTaskFragment parentFragment = (IntegralTaskFragment) getParentFragment();
                            if (parentFragment != null) {
                                parentFragment.addScore(value.getBizContent(), true);
                            }
                            CommUtils.showCustomToast(mContext, String.format(Locale.CHINA, "+%d 积分", value.getBizContent()));
                        } else {
                            CommUtils.showGetSuccessPop(mContext, mView, value.getBizContent(), popRecord, (IntegralTaskFragment) getParentFragment());
                        }

                    }
                }));
    }

    /**
     * 寻找是否有可领取的任务
     */
    private boolean findUnRead(List<ToDayTask.DailyBean> data) {
        // Returns at the first status-1 row; an empty list gives false.
        for (ToDayTask.DailyBean datum : data) {
            if (datum.getStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    private void goDoTask(ToDayTask.DailyBean dailyBean) {
        // Levels 5, 6 and 7 open another screen and set needRefresh so the list reloads on return.
        // Level 8 opens a page without it. Levels 3 and 4 switch the main tab to 0 and close this
        // activity. Any other level does nothing.
        switch (dailyBean.getTaskBaseLevel()) {
            case 2:
                ActivityShowManager.goLogin(mContext);
                break;
            case 3:
                EventBusManager.postEvent(new MainTabEvent(0));
                finishActivity();
                break;
            case 4:
                EventBusManager.postEvent(new MainTabEvent(0));
                finishActivity();
                break;
            case 5:
                ActivityShowManager.goUserInfo(mContext, String.valueOf(dailyBean.getId()));
                needRefresh = true;
                break;
            case 6:
                WXUtil.goXCX(mContext, userBean.getUid(), "8");
                needRefresh = true;
                break;
            case 7:
                WebViewActivity.show(mContext, dailyBean.getFormUrl());
                needRefresh = true;
                break;
            case 8:
                // The page gets the uid and the task id appended as query parameters to the task's
                // form URL.
                WebViewActivity.show(mContext, String.format(Locale.CHINA, "%s?uid=%s&taskId=%d", dailyBean.getFormUrl(), userBean.getUid(), dailyBean.getId()));
                break;
            case 10:
                Application application = Utils.getApp();
                Class<? extends Application> applicationClass = application.getClass();
                List<DurationEvent> durationEventList = new ArrayList<>();
                // The application is asked for its duration events by reflection; if the method is
                // missing or fails, the list stays empty and progress stays 0.
                try {
                    Method method = applicationClass.getMethod("getDurationEvents");
                    durationEventList.addAll((Collection<? extends DurationEvent>) method.invoke(application));
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                //寻找记录
                int progress = 0;
                // If several records match the task id, the last one's count wins.
                for (DurationEvent event : durationEventList) {
                    if (event.getTaskId().equals(String.valueOf(dailyBean.getId()))) {
                        progress = (int) event.getCurrent();
                    }
                }
                if (progress > 0) {
                    // Minutes left are rounded up: with onlineTime 600 and progress 150, (600 -
                    // 150) / 60.0 = 7.5, shown as 8; with no progress, 600 gives 10.
                    ToastUtil.showToast(mContext, String.format(Locale.CHINA, "还剩%.0f分钟可以领取积分~", Math.ceil((dailyBean.getOnlineTime() - progress) / 60.0)));
                } else {
                    ToastUtil.showToast(mContext, String.format(Locale.CHINA, "任务开始,%.0f分钟后可以领取积分", Math.ceil((dailyBean.getOnlineTime() - progress) / 60.0)));
                }

                // Posted whether or not a record exists, with a current value of 0.
                EventBusManager.postEvent(new DurationEvent(String.valueOf(dailyBean.getId()), dailyBean.getOnlineTime(), 0));
                break;
        }
    }

    /**
     * Finish lists finished tasks and claims scores; UnFinish lists today's tasks and starts them.
     */
    public enum Type {
        Finish,
        UnFinish
    }
}
