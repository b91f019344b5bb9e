/*
 * A PopupWindow subclass whose four constructors pass each argument set straight to the matching
 * PopupWindow constructor, adding no fields or behaviour of its own.
 */
package com.app.userinfo.auth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.PopupWindow;

public class PickPop extends PopupWindow {

    public PickPop(Context context) {
        super(context);
    }

    public PickPop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PickPop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PickPop(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init() {

    }



}
