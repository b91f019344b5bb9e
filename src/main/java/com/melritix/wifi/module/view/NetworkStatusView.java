/*
 * Shows the remaining Wi-Fi time and a speed figure, and counts the time down while attached.
 * initData turns a deadline string into remaining milliseconds, draws both lines and starts a
 * Timer. The Timer's task posts a message every ten seconds to mHandler, which subtracts one
 * period and redraws through setTvDuration. An event is posted the first time the remaining time
 * drops under one hour, and again when it runs out. initData uses the child views looked up in
 * onFinishInflate.
 */
package com.melritix.wifi.module.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritix.app.toolkit.utils.CalendarUtil;
import com.melritix.app.toolkit.utils.StringUtil;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.module.R;
import com.melritix.wifi.module.event.WifiStatusChangeEvent;

import java.text.ParseException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Wi-Fi网络状态view
 */
public class NetworkStatusView extends LinearLayout {
    private static final long PERIOD = 1000 * 10;
    private long mDuration;

    private View mViewDurationLine;
    private View mViewSpeedLine;
    private TextView mTvDuration;
    private TextView mTvSpeed;
    private CountDownTimer mCountDownTimer;
    private Timer mTimer;
    /**
     * Boxed so that null means the under-an-hour event has not been posted yet; it is never
     * cleared, so that event fires at most once per view instance.
     */
    private Boolean mIsExpiredSoon;

    public NetworkStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.wifi_view_network_status, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mViewDurationLine = findViewById(R.id.view_network_duration_line);
        mTvDuration = (TextView) findViewById(R.id.tv_network_duration);
        mViewSpeedLine = findViewById(R.id.view_network_speed_line);
        mTvSpeed = (TextView) findViewById(R.id.tv_network_speed);
    }

    /**
     * 初始化数据显示
     *
     * @param isSpeedUp
     * @param deadTime
     */
    public void initData(boolean isSpeedUp, String deadTime) {
        String speedRateShow = "";
        // An empty or unparseable deadline gives an end of 0, which getDuration turns into 0.
        mDuration = getDuration(getEndTimeMillis(deadTime));

        //初始化网速优化显示
        if (isSpeedUp) {
            speedRateShow = String.format("90%s%s", "%", "\u7528\u6237");
            mTvSpeed.setTextColor(getResources().getColor(R.color.color_rgb_50_217_130));
            mViewSpeedLine.setVisibility(GONE);
        } else {
            speedRateShow = String.format("49%s%s", "%", "\u7528\u6237");
            mTvSpeed.setTextColor(getResources().getColor(R.color.rgb_255_154_31));
            mViewSpeedLine.setVisibility(VISIBLE);
        }

        Spannable speedRateSpannable = new SpannableString(speedRateShow);
        // Start index of the two-character suffix; e.g. the three characters of 90% plus the
        // suffix give length 5 and position 3, so the span with size argument 14 covers indices 3
        // to 5.
        int position = speedRateShow.length() - "\u7528\u6237".length();
        speedRateSpannable = StringUtil.setFontSpan(speedRateSpannable, 14, position, speedRateShow.length());
        mTvSpeed.setText(speedRateSpannable);

        //初始化时间显示
        if (mDuration <= 0) {
            setTvDuration(0);
        } else {
            setTvDuration(mDuration);
            // Cancelling any earlier Timer stops repeated initData calls from running two tasks
            // that both decrement mDuration.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            mTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the Timer's background thread, so it only posts a message;
                    // the view is changed in handleMessage, on the thread the Handler was created
                    // on.
                    Message msg = mHandler.obtainMessage(1);
                    mHandler.sendMessage(msg);
                }
            };
            //立即执行，之后每隔PERIOD执行一次
            mTimer.schedule(timerTask, 0, PERIOD);
        }

    }

    /**
     * 每个周期递减剩余时长并刷新显示，时长耗尽时通知状态变化
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Because the first run is immediate, the first tick already subtracts a period; e.g.
            // 25,000 ms becomes 15,000, then 5,000, then -5,000, at which point the event is
            // posted and the timer stops.
            mDuration = mDuration - PERIOD;
            if (mDuration > 0) {
                setTvDuration(mDuration);
            } else {
                EventBusManager.postEvent(new WifiStatusChangeEvent());
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
            }

        }
    };


    private void setTvDuration(long duration) {
        String durationShow = "";
        //是否即将过期
        if (isExpiredSoon(duration)) {
            if (mIsExpiredSoon == null) {
                mIsExpiredSoon = true;
                EventBusManager.postEvent(new WifiStatusChangeEvent());
            }
            mTvDuration.setTextColor(getResources().getColor(R.color.rgb_255_154_31));
            mViewDurationLine.setVisibility(VISIBLE);
        } else {
            mTvDuration.setTextColor(getResources().getColor(R.color.color_rgb_50_217_130));
            mViewDurationLine.setVisibility(GONE);
        }

        // 时间显示格式：X小时X分钟
        durationShow = getHour(duration) + getMinute(duration);

        // Both parts are empty when less than one whole minute is left, zero included, so the
        // fallback text of one minute is shown.
        if (TextUtils.isEmpty(durationShow)) {
            // 剩余时长小于1分钟时，显示：1分钟
            durationShow = "1" + getContext().getString(R.string.wifi_minute);
        }
        mTvDuration.setText(durationShow);
    }

    //获取小时，如果没有整数小时，则显示空字符串
    private String getHour(long duration) {
        String hourShow = "";
        int hour = (int) (duration / 1000 / 3600);
        if (hour == 0) {
            hourShow = "";
        } else {
            hourShow = hour + getContext().getString(R.string.wifi_hour);
        }
        return hourShow;
    }

    // 获取分钟，如果没有整数分钟，则显示空字符串
    private String getMinute(long duration) {
        String minuteShow = "";
        // Minutes past the whole hour; e.g. 5,400,000 ms gives 1 from getHour and leaves 1,800,000
        // ms here, giving 30.
        int minute = (int) (duration % (60 * 60 * 1000) / (60 * 1000));
        if (minute == 0) {
            minuteShow = "";
        } else {
            minuteShow = minute + getContext().getString(R.string.wifi_minute);
        }
        return minuteShow;
    }

    /*
    * 判断是否即将过期：剩余不足1小时，认为是即将过期
    * */
    public boolean isExpiredSoon(String deadTime) {
        return isExpiredSoon(getDuration(getEndTimeMillis(deadTime)));
    }

    public boolean isExpiredSoon(long duration) {
        long hourCompare = 1;
        // Integer division to whole hours, so any value below 3,600,000 ms, including zero or a
        // negative one, counts as expiring soon.
        duration = duration / 1000 / 3600;
        if (duration < hourCompare) {
            return true;
        }
        return false;
    }

    private long getEndTimeMillis(String endTimeStr) {
        long end = 0;
        try {
            if (!TextUtils.isEmpty(endTimeStr)) {
                // Parsed with the pattern yyyy-MM-dd HH:mm:ss; a ParseException falls through to
                // return 0.
                return CalendarUtil.parse(endTimeStr, "yyyy-MM-dd HH:mm:ss").getTimeInMillis();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return end;
    }

    //获取剩余时长，如果已过期，则返回0
    private long getDuration(long end) {
        long start = System.currentTimeMillis();
        long duration = 0;
        // A deadline at or before the current time gives 0 rather than a negative value.
        if (end > start) {
            duration = end - start;
        }
        return duration;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Cancelling the Timer on detach stops the ticks once the view leaves the window.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
