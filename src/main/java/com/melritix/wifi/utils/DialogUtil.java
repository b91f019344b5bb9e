/*
 * Shows permission dialogs on whatever activity is on top. One dialog answers a pending permission
 * rationale; the other sends the user to this app's system settings page. Both are non-cancelable,
 * so they close only through one of their buttons.
 */
package com.melritix.wifi.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.melritix.wifi.base.R;

/**
 * Permission dialogs shown over the top activity.
 */
public class DialogUtil {

    public static void showRationaleDialog(final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
        Activity activity = ActivityUtils.getTopActivity();
        // With no top activity the method returns at once, without showing a dialog or calling
        // shouldRequest.
        if (activity == null) return;
        // Positive resumes the permission request with again(true) and negative ends it with
        // again(false); setCancelable(false) means the dialog can only be closed through one of
        // these two buttons.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.base_permission_title)
                .setMessage(R.string.base_permission_rationale)
                .setPositiveButton(R.string.base_ok, (dialog, which) -> shouldRequest.again(true))
                .setNegativeButton(R.string.base_cancel, (dialog, which) -> shouldRequest.again(false))
                .setCancelable(false)
                .show();
    }

    public static void showOpenAppSettingDialog() {
        final Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) return;
        // The package: URI makes ACTION_APPLICATION_DETAILS_SETTINGS open this app's own details
        // page, where the permission can be granted by hand; cancel only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.base_permission_title)
                .setMessage(R.string.base_permission_denied_forever)
                .setPositiveButton(R.string.base_go_setting, (dialog, which) -> activity.startActivity(new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()))))
                .setNegativeButton(R.string.base_cancel, null)
                .setCancelable(false)
                .show();
    }
}
