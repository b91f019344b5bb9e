/*
 * Sets up a full-width, wrap-height, focusable popup from a layout resource; subclasses supply the
 * animation style and bind the views.
 */
package com.melritix.wifi.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Inflates the layout into mView and binds it through initView() before the subclass constructor
 * goes on. needCompat lets the window reach under the status bar, so a full-screen popup covers
 * the whole display.
 */
public abstract class BasePopupWindow extends PopupWindow {

    public View mView;

    public BasePopupWindow(Context context, @LayoutRes int layoutRes, boolean needCompat) {
        super(context);
        mView = LayoutInflater.from(context).inflate(layoutRes, null);
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Sets a transparent background drawable, which PopupWindow relies on in older platform
        // versions before outside taps and the back key will dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setClippingEnabled(!needCompat);
        // Both hooks run inside this constructor, before the subclass's own field initializers and
        // constructor body, so they must not depend on subclass fields.
        initAimationStyle();
        initView(context, mView);
    }

    public abstract void initAimationStyle();

    public abstract void initView(Context context, View view);
}
