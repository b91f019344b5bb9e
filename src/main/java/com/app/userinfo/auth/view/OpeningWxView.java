/*
 * Runs a five-second progress bar while WeChat is being opened. When the bar completes, it queries
 * QueryWxPubInfoManager for an account with the current uid, opens WeChat with it and schedules a
 * 5 s check. That check posts ToWxFailEvent if the app is still in the foreground and otherwise
 * finishes the hosting Activity. The timer and the handler are the only shared state, and
 * detaching from the window cancels both.
 */
package com.app.userinfo.auth.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import applicationlike.Router;

import ixriLio.UserInfoBiz;

import com.app.userinfo.R;
import com.app.userinfo.auth.event.ToWxFailEvent;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.base.manager.QueryWxPubInfoManager;
import com.melritix.wifi.utils.AppInfoUtil;
import com.melritix.wifi.utils.WXUtil;

public class OpeningWxView extends LinearLayout {
    private Context mContext;
    /**
     * Only one timer runs at a time. start cancels the previous one, so calling it again restarts
     * the bar from 0%.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * A single handler lets onDetachedFromWindow remove the pending check. The other panels create
     * a fresh Handler for each check.
     */
    private final Handler mHandler = new Handler();

    private TextView mTvProgressValue;
    private ProgressBar mProgressBar;

    /**
     * Given in milliseconds, and also used as the divisor that turns the remaining time into a
     * percentage.
     */
    public static final int WAIT_DURATION = 5000;

    public OpeningWxView(Context context,AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        inflate(context, R.layout.user_info_view_opening_wx, this);

        mTvProgressValue = (TextView) findViewById(R.id.tv_progress_value);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

    }

    public void start() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        // Ticks every 50 ms, so the bar moves in steps of roughly one percent.
        mCountDownTimer = new CountDownTimer(WAIT_DURATION, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Inverts the remaining share of WAIT_DURATION. With 3750 ms left, 3750 * 100 /
                // 5000 = 75, so progress is 25. The cast applies to millisUntilFinished before the
                // multiplication.
                int progress = 100 - (int) millisUntilFinished * 100 / WAIT_DURATION;
                mProgressBar.setProgress(progress);
                mTvProgressValue.setText("正在打开微信中（" + progress + "%）");
            }

            @Override
            public void onFinish() {
                // Set explicitly because the last tick usually arrives before the bar reaches
                // 100%.
                mTvProgressValue.setText("正在打开微信中（100%）");
                mProgressBar.setProgress(100);
                UserInfoBiz userInfoBiz = (UserInfoBiz) Router.getInstance().getService(UserInfoBiz.class.getSimpleName());
                QueryWxPubInfoManager.query(QueryWxPubInfoManager.PAGE_AUTO_ATTENT, mContext,userInfoBiz.getUserBean().getUid(), new QueryWxPubInfoManager.Callback() {
                    @Override
                    public void callback(String pub) {
                        WXUtil.startWxWithPub(mContext,pub);
                        checkEnterWx();
                    }
                });

            }
        };

        mCountDownTimer.start();
    }

    private void checkEnterWx() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContext instanceof Activity) {

                    boolean isRunningFore = AppInfoUtil.isRunningForeground(((Activity)mContext).getApplication());
                    if (isRunningFore) {
                        EventBusManager.postEvent(new ToWxFailEvent());
                    } else {
                        ((Activity)mContext).finish();
                    }
                }
            }
        }, 5000);
    }

    /**
     * A screen left while the bar fills or the check waits opens no WeChat and finishes nothing.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

}
