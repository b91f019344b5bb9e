/*
 * Shows the retry panel for a failed WeChat follow step. The retry button asks
 * QueryWxPubInfoManager for an account using the current user's uid, opens WeChat with it, then
 * disables itself for five seconds with a countdown label while a delayed check finishes the
 * hosting Activity if the app has left the foreground. The other link posts ToOtherWayEvent for a
 * subscriber to act on. Analytics go through a DataHelper that the host creates with onStart and
 * ends with onStop.
 */
package com.app.userinfo.auth.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import applicationlike.Router;

import ixriLio.UserInfoBiz;

import com.app.userinfo.R;
import com.app.userinfo.auth.event.ToOtherWayEvent;
import com.app.userinfo.auth.event.ToWxFailEvent;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.base.manager.QueryWxPubInfoManager;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.data.IDataBehaviorPage;
import com.melritix.wifi.utils.AppInfoUtil;
import com.melritix.wifi.utils.WXUtil;
import com.melritix.wifi.view.LoadingButton;

public class AuthFailView extends LinearLayout implements IDataBehaviorPage {
    private Context mContext;

    private LoadingButton mTvRetry;
    private TextView mTvLookOtherWays;
    /**
     * countDown cancels any earlier timer before replacing it, so two timers never write the label
     * at once.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Null until onStart succeeds, so every click handler checks it first.
     */
    private DataHelper mDataHelper;

    public AuthFailView(Context context,AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        inflate(context, R.layout.user_info_view_auth_fail, this);
        initView();
        initListener();

    }



    private void initView() {
        mTvRetry = (LoadingButton) findViewById(R.id.tv_retry);
        mTvLookOtherWays = (TextView) findViewById(R.id.tv_look_other_ways);
    }

    private void initListener() {
        mTvRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mDataHelper != null) {
                    mDataHelper.clickData(getContext(), DataHelper.WEIXIN_UNUSUAL_MANUAL);
                }
                // The spinner stays until the query's callback, which clears it on both the empty
                // and the non-empty path.
                mTvRetry.showProgress(true);
                UserInfoBiz userInfoBiz = (UserInfoBiz) Router.getInstance().getService(UserInfoBiz.class.getSimpleName());
                QueryWxPubInfoManager.query(QueryWxPubInfoManager.PAGE_FAIL_RETRY, mContext, userInfoBiz.getUserBean().getUid(), new QueryWxPubInfoManager.Callback() {
                    @Override
                    public void callback(String pub) {
                        mTvRetry.showProgress(false);
                        // As on the first panel, a null or empty account posts ToWxFailEvent
                        // instead of opening WeChat.
                        if (TextUtils.isEmpty(pub)) {
                            EventBusManager.postEvent(new ToWxFailEvent());
                            return;
                        }
                        WXUtil.startWxWithPub(mContext,pub);
                        // The foreground check and the countdown both run for 5000 ms from here.
                        checkEnterWx();
                        countDown();
                    }
                });

            }
        });

        mTvLookOtherWays.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mDataHelper != null) {
                    mDataHelper.clickData(getContext(), DataHelper.CLICK_WEIXIN_QRCODE);
                }
                // Switching panels is left to whoever subscribes to ToOtherWayEvent; this view
                // does not change its own visibility.
                EventBusManager.postEvent(new ToOtherWayEvent());
            }
        });
    }

    private void countDown() {
        mTvRetry.setEnabled(false);

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        // Five seconds with one-second ticks. The shown seconds are millisUntilFinished / 1000
        // truncated, so a tick with 4200 ms left reads 4s.
        mCountDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvRetry.setText("重新尝试" + "(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                mTvRetry.setText("重新尝试");
                mTvRetry.setEnabled(true);
            }
        }.start();
    }

    private void checkEnterWx() {
        // After 5 s, a backgrounded app finishes the Activity. An app still in the foreground
        // leaves this panel as it is, and no ToWxFailEvent is posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContext instanceof Activity) {
                    boolean isRunningFore = AppInfoUtil.isRunningForeground(((Activity)mContext).getApplication());

                    if (!isRunningFore) {
                        ((Activity)mContext).finish();
                    }
                }
            }
        }, 5000);
    }


    @Override
    public DataPageBean getDataPage() {
        // The page id under which DataHelper records this panel's events.
        return new DataPageBean(DataHelper.PAGE_WEIXIN_UNUSUAL);
    }

    public void onStart() {

        try {
            // A new DataHelper is made on each onStart. If creation throws, the error is printed
            // and the field keeps its previous value.
            mDataHelper = DataHelper.newInstance(this);
            mDataHelper.onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onStop() {
        // Guarded because onStart may have failed or never run.
        if (mDataHelper != null) {
            mDataHelper.onEnd();
        }
    }
}
