/*
 * Builds the header above the goods grid: a score line plus withdrawal and record shortcuts when
 * logged in, or a login prompt otherwise. Login state is read at construction and again on each
 * LoginUserSaveEvent that arrives while the view is attached to the window and registered with the
 * event bus. Successful login results are intercepted to show the reward popup. One onClick opens
 * each shortcut's screen and records a tracking event.
 */
package com.melritix.app.module.mall.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritix.app.module.mall.R;
import com.melritix.app.module.mall.exchange.list.ExchangeListActivity;
import com.melritix.app.module.mall.withdraw.ScoreWithdrawActivity;
import com.melritix.app.module.manager.UserManager;
import com.melritix.wifi.base.manager.ActivityShowManager;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.bean.UserInfoSp;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.data.IDataBehaviorPage;
import com.melritix.wifi.view.LogSucPop;

import event.LoginResultEvet;
import event.LoginUserSaveEvent;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MallHomeHeadView extends LinearLayout implements View.OnClickListener {

    private LinearLayout mLlLogin, mLlScoreWithdrawDeposit, mLlWithdrawDepositRecord, mLlChangeRecord;
    private TextView mNoLogin;
    private TextView mTvScore;

    public MallHomeHeadView(Context context) {
        super(context);
        inflate(context, R.layout.mall_home_head_view, this);
        initView();
    }

    private void initView() {
        mLlLogin = (LinearLayout) findViewById(R.id.ll_login);
        mTvScore = (TextView) findViewById(R.id.tv_score);
        mLlScoreWithdrawDeposit = (LinearLayout) findViewById(R.id.ll_score_withdraw_deposit);
        mLlWithdrawDepositRecord = (LinearLayout) findViewById(R.id.ll_withdraw_deposit_record);
        mLlChangeRecord = (LinearLayout) findViewById(R.id.ll_change_record);
        mNoLogin = (TextView) findViewById(R.id.tv_no_login);
        initLoginView();
        initListener();
    }

    /**
     * Toggles between the logged-in block and the login prompt; the score is clickable only when
     * logged in, and its listener is cleared otherwise.
     */
    private void initLoginView() {
        if (UserManager.isLogin()) {
            mLlLogin.setVisibility(View.VISIBLE);
            mNoLogin.setVisibility(View.GONE);
            mTvScore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityShowManager.goIntegralDetail(getContext());
                }
            });
        } else {
            mLlLogin.setVisibility(View.GONE);
            mNoLogin.setVisibility(View.VISIBLE);
            mTvScore.setOnClickListener(null);
        }
    }

    public void showScore(Integer score) {
        score = score != null ? score : 0;
        // The text is the score digits, a fixed label, and then a money estimate only when the
        // score reaches rate / 100 in integer division; the estimate is score / rate to two
        // decimals. With rate 1000 the threshold is 10, so 2500 adds ≈2.50 and 5 adds nothing. A
        // null score is shown as 0.
        String value = String.format(Locale.CHINA, "%d积分%s"
                , score
                , score >= UserInfoSp.getAppConfigs().getRate() / 100 ? String.format(Locale.CHINA, "≈%.2f元", score / (double) UserInfoSp.getAppConfigs().getRate()) : "");
        SpannableString spannable = new SpannableString(value);
        // Both spans cover only the leading digits, whose length is taken from score; for 2500
        // that is characters 0 to 4, set at 24dp and bold.
        spannable.setSpan(new AbsoluteSizeSpan(24, true), 0, String.valueOf(score).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(score).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvScore.setText(spannable);
    }

    private void initListener() {
        mLlScoreWithdrawDeposit.setOnClickListener(this);
        mLlWithdrawDepositRecord.setOnClickListener(this);
        mLlChangeRecord.setOnClickListener(this);
        mNoLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            // Views are matched by identity; each branch opens a screen and then logs a click
            // event, and any exception, including one from tracking, is printed and ignored.
            if (v == mLlScoreWithdrawDeposit) {
                ScoreWithdrawActivity.show(getContext());
                DataHelper.newInstance(getContext())
                        .clickData(getContext(), "exchange_click");
            } else if (v == mLlWithdrawDepositRecord) {
                ActivityShowManager.goIntegralRecord(getContext());
                DataHelper.newInstance(getContext())
                        .clickData(getContext(), "cashrecord_click");
            } else if (v == mLlChangeRecord) {
                ExchangeListActivity.show(getContext());
                DataHelper.newInstance(getContext())
                        .clickData(getContext(), "goodsrecord_click");
            } else if (v == mNoLogin) {
                ActivityShowManager.goLogin(getContext());
                DataHelper.newInstance(getContext())
                        .clickData(getContext(), "register_click");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the login state on the main thread whenever the saved user changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginUserSaveEvent saveEvent) {
        initLoginView();
    }

    /**
     * Priority 1 lets this run before default-priority subscribers, and POSTING mode is what
     * allows cancelEventDelivery, which then keeps those subscribers from seeing the event.
     * Delivery is cancelled only when the popup is shown for a successful login whose reward has
     * not been taken.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
    public void onLoginDoneEvent(LoginResultEvet resultEvent) {
        if (resultEvent.isResult()) {
            if (!resultEvent.getUserBean().isHasTakeLoginScore()) {
                new LogSucPop(getContext(), true, resultEvent.getUserBean().getLoginScore())
                        .show(mLlLogin, (IDataBehaviorPage) getContext());
                EventBus.getDefault()
                        .cancelEventDelivery(resultEvent);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscriptions last only while the view is attached, so a detached header receives no
        // login events.
        EventBusManager.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusManager.unregister(this);
    }
}
