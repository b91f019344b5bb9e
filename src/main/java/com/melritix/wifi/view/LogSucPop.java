/*
 * Shows a centered popup after login that reports the points earned and their approximate cash
 * value, with a button leading to the points screen and a close icon. The constructor fills the
 * texts and click handlers, and show(...) records the behavior page used for analytics, displays
 * the popup and logs a page-view event. The go button logs its click event only if show(...) has
 * already stored that page.
 */
package com.melritix.wifi.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melritix.wifi.base.R;
import com.melritix.wifi.base.manager.ActivityShowManager;
import com.melritix.wifi.bean.UserInfoSp;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.data.IDataBehaviorPage;

import java.util.Locale;

/**
 * 登录成功弹窗
 */
public class LogSucPop extends BasePopupWindow {

    private TextView tv_go;
    private TextView tv_point;
    private TextView tv_money;
    private ImageView iv_delete;
    private int loginScore;
    private IDataBehaviorPage iDataBehaviorPage;

    public LogSucPop(Context context, boolean needCompat, int loginScore) {
        super(context, R.layout.pop_login_success, needCompat);
        this.loginScore = loginScore;
        // Must run after initView has assigned the views, since initData dereferences tv_point,
        // tv_money and both click targets.
        initData(context);

    }

    @Override
    public void initAimationStyle() {
        this.setAnimationStyle(R.style.anim_pop);
    }

    @Override
    public void initView(final Context context, View view) {
        iv_delete =  view.findViewById(R.id.delete);
        tv_go =  view.findViewById(R.id.go);
        tv_point =  view.findViewById(R.id.point);
        tv_money =  view.findViewById(R.id.money);
    }

    private void initData(final Context context) {
        tv_point.setText(String.format(Locale.CHINA, "获得%d积分", loginScore));
        // Points are divided by the configured rate and shown with two decimals, e.g. 250 points
        // at a rate of 100 give ≈2.50元.
        tv_money.setText(String.format(Locale.CHINA, "≈%.2f元", (double) loginScore / UserInfoSp.getAppConfigs().getRate()));
        tv_go.setOnClickListener(v -> {
            if (iDataBehaviorPage != null) {
                try {
                    DataHelper dataHelper = DataHelper.newInstance(iDataBehaviorPage);
                    dataHelper.getDataBehavior().getPageInfoBo().setEventName("registerpop_pv_click");
                    dataHelper.getDataBehavior().getPageInfoBo().setEventType("click");
                    dataHelper.uploadBehaviorLog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The int passed here is handed to the points screen; this popup does not read it
            // itself.
            ActivityShowManager.goIntegralMain(context, 1);
            dismiss();
        });
        iv_delete.setOnClickListener(v -> dismiss());
    }

    public void show(View parent, IDataBehaviorPage iDataBehaviorPage) {
        this.iDataBehaviorPage = iDataBehaviorPage;
        showAtLocation(parent, Gravity.CENTER, 0, 0);

        // Logging comes after showAtLocation and its failures are swallowed, so the popup is
        // displayed even if the event cannot be uploaded.
        try {
            DataHelper dataHelper = DataHelper.newInstance(iDataBehaviorPage);
            dataHelper.getDataBehavior().getPageInfoBo().setEventName("registerpop_pv");
            dataHelper.getDataBehavior().getPageInfoBo().setEventType("pv");
            dataHelper.uploadBehaviorLog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
