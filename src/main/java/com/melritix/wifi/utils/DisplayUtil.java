/*
 * Converts a dp value to pixels for the given context by delegating to UiUtil.dip2px.
 */
package com.melritix.wifi.utils;

import android.content.Context;

import com.melritix.app.toolkit.utils.UiUtil;

public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        return UiUtil.dip2px(context, dpValue);
    }
}
