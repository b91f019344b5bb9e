/*
 * Converts dp to whole pixels using the display density, rounding up: 1.2 dp at density 1.5 gives
 * 2.
 */
package com.melritix.app.module.mall.address.select.selector.utils;

import android.content.Context;

public class Dev {

    public static int dp2px(Context context,float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) Math.ceil(dpValue * scale);
    }

}
