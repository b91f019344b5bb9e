/*
 * Shows a connecting animation while a Wi-Fi result is pending, then shows the outcome and closes.
 * A fragment launches it with an isApp flag and a WifiBean. init sets the title, starts the timers
 * and hooks the end of the animation. onMessageEvent stores a sticky WifiConnectEvent, or the
 * null-bean event fed in after 60 seconds, and stops the animation repeating. When the animation
 * ends, changeAnim picks the connected, auth-needed, not-hospital or failure view. Two seconds
 * later it opens the auth screen or posts a tab event, returns RESULT_OK and finishes.
 */
package com.melritix.wifi.module.connect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.melritix.wifi.base.BaseActivity;
import com.melritix.wifi.base.SPHelper;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.base.api.bean.WiFiAuthStatusBean;
import com.melritix.wifi.base.manager.ActivityShowManager;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.data.IDataBehaviorPage;
import com.melritix.wifi.event.MainTabEvent;
import com.melritix.wifi.module.R;
import com.melritix.wifi.module.bean.WifiBean;
import com.melritix.wifi.module.event.WifiConnectEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectActivity extends BaseActivity implements IDataBehaviorPage {

    public final static String WIFI = "wifi";
    public final static String IS_APP = "app";
    /**
     * Set once changeAnim runs, so the 10-second timer in changeTitle no longer replaces the
     * result title.
     */
    private boolean mIsResult;
    /**
     * Latest connection result. It is null until an event arrives, and an event with a null bean
     * is handled as a failure.
     */
    private WifiConnectEvent mEvent;
    private TextView mTvToast;
    private LottieAnimationView mLottieView;
    private LottieAnimationView mLottieView2;
    private TextView mTvTitle;
    private TextView mTvDesc;
    private Handler mHandler;
    private LinearLayout mLayoutText;

    /**
     * The WifiBean travels as a Serializable extra under WIFI. The isApp flag under IS_APP picks
     * the title and whether the slow-connection timer runs.
     */
    public static void start(Fragment fragment, boolean isApp, WifiBean bean, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ConnectActivity.class);
        intent.putExtra(IS_APP, isApp);
        intent.putExtra(WIFI, bean);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering can deliver a sticky event at once, and onMessageEvent uses mLottieView, so
        // the views must already be bound at this point.
        EventBusManager.register(this);
        Log.d(TAG, "checkWifi: ConnectActivity");
    }

    @Override
    public int getLayoutId() {
        return R.layout.wifi_activity_connect;
    }

    @Override
    protected void init() {
        findView();
        boolean isApp = getIntent().getBooleanExtra(IS_APP, false);
        WifiBean wifiBean = (WifiBean) getIntent().getSerializableExtra(WIFI);

        mHandler = new Handler();
        // Only a connection started by the app gets the 10-second hint; otherwise the title says
        // the screen is checking.
        if (isApp) {
            mTvTitle.setText(R.string.wifi_connect_title_now);
            connectTimeout();
        } else {
            mTvTitle.setText(R.string.wifi_connect_title_check);
        }
        if (wifiBean != null) {
            mTvDesc.setText(wifiBean.getWifiName());
        }

        mLottieView.setAnimation("wifi_connecting.json");
        // The result is shown only when this animation ends, and the animation ends only after
        // onMessageEvent removes its repeats.
        mLottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                changeAnim();
            }
        });

        // If no result arrives within 60 seconds, a null-bean event is fed in, so the animation
        // ends and the failure state is shown.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onMessageEvent(new WifiConnectEvent(null));
            }
        }, 60000);
    }

    private void findView() {
        mTvToast = (TextView) findViewById(R.id.tv_toast);
        mLottieView = (LottieAnimationView) findViewById(R.id.lottie_view);
        mLottieView2 = (LottieAnimationView) findViewById(R.id.lottie_view2);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvDesc = (TextView) findViewById(R.id.tv_desc);
        mLayoutText = (LinearLayout) findViewById(R.id.layout_text);
    }

    /**
     * Fades the view out and back in (alpha 1, 0, 1 over 600 ms) to cover the change of title and
     * toast text.
     */
    private void viewAnim(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.f, 1f);
        animator.setDuration(600);
        animator.start();
    }

    /**
     * 接收WiFi连接结果，让连接动画播放完当前一轮后结束
     *
     * @param event 连接结果事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(WifiConnectEvent event) {
        // A later event replaces an earlier one, and the 2-second runnable in changeAnim reads
        // mEvent again when it runs.
        mEvent = event;
        Log.d(TAG, "process.onMessageEvent: ");
        // With no repeats left the animation stops after its current pass, and onAnimationEnd then
        // calls changeAnim.
        mLottieView.setRepeatCount(0);
    }

    private void changeAnim() {
        mIsResult = true;
        // No event, or an event with no bean such as the 60-second fallback, takes the failure
        // branch at the bottom, which records no result value.
        if (mEvent != null && mEvent.getBean() != null) {

            // A bean alone is not enough: on a non-hospital access point result 0 is recorded and
            // the not-hospital warning is shown.
            if (SPHelper.getAp().isHospital()) {
                WiFiAuthStatusBean bean = mEvent.getBean();
                // Status "1" shows the auth-needed warning and any other status shows the
                // connected animation; both record result 1.
                if ("1".equals(bean.getStatus())) {
                    mTvToast.setVisibility(View.VISIBLE);
                    mTvTitle.setText(R.string.wifi_connect_abnormal_auth);
                    mTvToast.setText(R.string.wifi_connect_abnormal_auth_toast);
                    mLottieView2.setBackgroundResource(R.drawable.wifi_bg_connect_abnormal);
                    mLottieView2.setAnimation("wifi_abnormal.json");
                    mLottieView2.playAnimation();
                } else {
                    mTvTitle.setText(R.string.wifi_connected);
                    mTvToast.setVisibility(View.GONE);
                    mLottieView2.setAnimation("wifi_success.json");

                    mLottieView2.setBackgroundResource(R.drawable.wifi_bg_connecting);
                    mLottieView2.playAnimation();
                }
                mDataHelper.getDataBehavior().setResult("1");
            } else {
                mDataHelper.getDataBehavior().setResult("0");
                mTvToast.setVisibility(View.VISIBLE);
                mTvTitle.setText(R.string.wifi_connect_abnormal_not_hospital);
                mTvToast.setText(R.string.wifi_connect_abnormal_not_hospital_toast);
                mLottieView2.setAnimation("wifi_abnormal.json");
                mLottieView2.setBackgroundResource(R.drawable.wifi_bg_connect_abnormal);
                mLottieView2.playAnimation();
            }
        } else {
            mTvToast.setVisibility(View.VISIBLE);
            mTvTitle.setText(R.string.wifi_connect_unable);
            mTvToast.setText(R.string.wifi_connect_unable_toast);
            mLottieView2.setBackgroundResource(R.drawable.wifi_bg_connect_fail);
            mLottieView2.setAnimation("wifi_fail.json");
            mLottieView2.playAnimation();

        }
        // Recorded for every outcome, the failure branch included.
        mDataHelper.getDataBehavior().setStatus(SPHelper.getAuthStatus());
        mLottieView2.bringToFront();
        mLottieView2.setVisibility(View.VISIBLE);
        viewAnim(mLayoutText);
        // Leaves the result on screen for 2 seconds before moving on.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mEvent != null) {
                    WiFiAuthStatusBean bean = mEvent.getBean();
                    // Status "1" opens the auth screen. The auth URL is passed only when the
                    // hospital auth type is also "1"; otherwise it is null.
                    if (bean != null && "1".equals(bean.getStatus())) {
                        String url = null;
                        if ("1".equals(bean.getHospitalAuthType())) {
                            url = bean.getAuthUrl();
                        }
                        ActivityShowManager.showAuth(ConnectActivity.this, bean.getNextOperator(), url, "1");
                    } else {
                        EventBusManager.postEvent(new MainTabEvent(0));
                    }
                } else {
                    EventBusManager.postEvent(new MainTabEvent(0));
                }
                // RESULT_OK is returned for every outcome, failure included.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }, 2000);
    }

    /**
     * After 10 seconds a longer-wait title replaces the current one, unless a result is already
     * showing.
     */
    private void connectTimeout() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                changeTitle();
            }
        }, 10000);

    }

    private void changeTitle() {
        if (!mIsResult) {
            mTvTitle.setText(R.string.wifi_connected_wait2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // A null token removes every pending runnable (10 s, 60 s and 2 s), so none of them
            // touches views or calls finish after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
        EventBusManager.unregister(this);
    }

    /**
     * Back is ignored, so the screen closes only through the 2-second runnable in changeAnim.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public DataPageBean getDataPage() {
        // Page name reported with this screen's recorded data.
        return new DataPageBean("check");
    }
}
