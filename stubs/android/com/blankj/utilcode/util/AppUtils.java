// Stand-in for utilcode's AppUtils (utilcode 1.x is not served for the support library).
package com.blankj.utilcode.util;

import android.content.pm.PackageManager;

public final class AppUtils {
    private AppUtils() {
    }

    public static String getAppVersionName() {
        try {
            String name = Utils.getApp().getPackageManager().getPackageInfo(Utils.getApp().getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** True while one of the app's activities is started. */
    public static boolean isAppForeground() {
        Utils.getApp();
        return Utils.sStarted > 0;
    }
}
