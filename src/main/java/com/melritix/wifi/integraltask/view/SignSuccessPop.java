/*
 * Full-screen popup showing points earned, built from a layout the caller supplies. That layout
 * must contain every id looked up in initView. The delete icon dismisses the popup, and the public
 * parent and iv views are left for callers to use.
 */
package com.melritix.wifi.integraltask.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.melritix.wifi.integraltask.R;
import com.melritix.wifi.view.BasePopupWindow;

/**
 * 功能：签到成功
 */
public class SignSuccessPop extends BasePopupWindow {
    private TextView tv_integral;
    private ImageView iv_delete;
    public ImageView iv;
    public FrameLayout parent;

    public SignSuccessPop(Context context, @LayoutRes int res, boolean bottom) {
        super(context, res, bottom);
        setHeight(ScreenUtils.getScreenHeight());
    }

    @Override
    public void initAimationStyle() {
        setAnimationStyle(R.style.anim_pop);
    }

    @Override
    public void initView(Context context, View view) {
        tv_integral = view.findViewById(R.id.integral);
        iv_delete = view.findViewById(R.id.delete);
        parent = view.findViewById(R.id.parent);
        iv = view.findViewById(R.id.iv);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Enlarges only the plus sign and the number. For "10" the text is "+10积分" and the span covers
     * 0 to 3, which is "+10", at 36dp because the flag marks the size as device-independent. The
     * suffix keeps the view's own size.
     */
    public void setIntegral(String integral) {
        String content = String.format("+%s积分", integral);
        SpannableString spanText = new SpannableString(content);
        spanText.setSpan(new AbsoluteSizeSpan(36, true), 0, integral.length() + 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_integral.setText(spanText);
    }
}
