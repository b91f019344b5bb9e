// Stand-in for utilcode's ScreenUtils (utilcode 1.x is not served for the support library).
package com.blankj.utilcode.util;

import android.util.DisplayMetrics;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    private static DisplayMetrics metrics() {
        return Utils.getApp().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() { return metrics().widthPixels; }

    public static int getScreenHeight() { return metrics().heightPixels; }

    public static float getScreenDensity() { return metrics().density; }
}
