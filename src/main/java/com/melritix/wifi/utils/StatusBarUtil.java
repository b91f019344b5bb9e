/*
 * Adjusts an activity window's status bar: the colour of its icons, the colour of its background,
 * and whether content draws underneath it. setTranslucentForImageView combines the layout flags
 * with setColorNoTranslucent and can move one view down by getStatusBarHeight. Every method
 * returns silently on platform versions that lack the API it needs.
 */
package com.melritix.wifi.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.melritix.app.toolkit.utils.UiUtil;

/**
 * Status bar colour, icon mode (light = dark icons) and drawing behind the status bar.
 */
public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        return UiUtil.getStatusBarHeight(context);
    }

    public static void setLightMode(Activity activity) {
        setIconMode(activity, true);
    }

    public static void setDarkMode(Activity activity) {
        setIconMode(activity, false);
    }

    private static void setIconMode(Activity activity, boolean light) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices keep their
        // icon colour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit is set or cleared; any other visibility flags already on
        // the decor view are kept.
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setColorNoTranslucent(Activity activity, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
        // FLAG_TRANSLUCENT_STATUS is cleared.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Content is drawn behind a status bar of the given alpha (0..255) of black; needOffsetView,
     * if any, is moved down by the status bar height.
     */
    public static void setTranslucentForImageView(Activity activity, int statusBarAlpha, View needOffsetView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // LAYOUT_FULLSCREEN lets content start at the very top of the screen, behind the status
        // bar; LAYOUT_STABLE keeps the insets steady as system bars show and hide.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The alpha sets how dark the black bar is: 0 gives a fully transparent bar and 255 an
        // opaque black one.
        setColorNoTranslucent(activity, Color.argb(statusBarAlpha, 0, 0, 0));
        if (needOffsetView != null) {
            // The view's layout params must be margin params or the cast throws. The height is
            // added to the existing margin, so each call pushes the view down by a further status
            // bar height.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            lp.topMargin += getStatusBarHeight(activity);
            needOffsetView.setLayoutParams(lp);
        }
    }
}
