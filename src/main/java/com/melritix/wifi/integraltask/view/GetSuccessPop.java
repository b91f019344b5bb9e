/*
 * Full-screen popup that announces points gained. The constructor inflates the layout and
 * stretches the popup to the screen height, initView caches the text and image views, and
 * setIntegral writes the amount, so "5" becomes "+5积分".
 */
package com.melritix.wifi.integraltask.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.melritix.wifi.integraltask.R;
import com.melritix.wifi.view.BasePopupWindow;

public class GetSuccessPop extends BasePopupWindow {
    public ImageView iv;
    private String integral;
    private TextView tv;

    public GetSuccessPop(Context context, boolean isBottom) {
        super(context, R.layout.view_get_integral, isBottom);
        setHeight(ScreenUtils.getScreenHeight());
    }

    @Override
    public void initAimationStyle() {
        setAnimationStyle(R.style.anim_pop);
    }

    @Override
    public void initView(Context mc, View view) {
        tv = view.findViewById(R.id.content);
        iv = view.findViewById(R.id.iv);
    }

    /**
     * Works only after initView has run, since that is the only place tv is set.
     */
    public void setIntegral(String integral) {
        tv.setText(String.format("+%s积分", integral));
    }
}
