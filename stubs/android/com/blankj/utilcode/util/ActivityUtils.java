// Stand-in for utilcode's ActivityUtils (utilcode 1.x is not served for the support library): the top
// activity (tracked by Utils) and going home.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Intent;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** The most recently created or resumed activity that is not finishing, or null. */
    public static Activity getTopActivity() {
        Utils.getApp();
        return Utils.topActivity();
    }

    /** Goes to the launcher, leaving the app in the background. */
    public static void startHomeActivity() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(home);
    }
}
