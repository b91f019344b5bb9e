// Stand-in for utilcode's ConvertUtils (utilcode 1.x is not served for the support library).
package com.blankj.utilcode.util;

public final class ConvertUtils {
    private ConvertUtils() {
    }

    public static int dp2px(float dpValue) {
        return (int) (dpValue * ScreenUtils.getScreenDensity() + 0.5f);
    }
}
