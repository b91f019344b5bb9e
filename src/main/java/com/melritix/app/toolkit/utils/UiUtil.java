/*
 * Screen-size helpers: converting dp to pixels, and the system status bar height looked up by
 * resource name.
 */
package com.melritix.app.toolkit.utils;

import android.content.Context;

public class UiUtil {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no such resource.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
