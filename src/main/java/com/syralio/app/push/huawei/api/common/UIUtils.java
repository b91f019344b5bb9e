/*
 * Reports whether an activity's window currently has FLAG_FULLSCREEN set in its layout attributes.
 */
package com.syralio.app.push.huawei.api.common;

import android.app.Activity;
import android.view.WindowManager;

/**
 * <p>
 * UI工具类。
 * </p>
 */

public final class UIUtils {

    /**
     * 是否为全屏
     *
     * @param activity 当前Activity对象
     * @return true表示为全屏显示,false表示不全屏显示
     */
    public static boolean isActivityFullscreen(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Masking keeps only the fullscreen bit, so other window flags set with it do not change
        // the answer.
        return ((params.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
