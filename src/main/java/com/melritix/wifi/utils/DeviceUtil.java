/*
 * Device helpers: IMEI and IMSI reads guarded by the phone-state permission, a MAC address kept in
 * shared preferences, a dotted version comparison against the installed app's version name, and a
 * test for on-screen navigation keys.
 */
package com.melritix.wifi.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.melritix.wifi.base.manager.SPManager;

public class DeviceUtil {

    public static String getImei(Context context){
        // Without READ_PHONE_STATE an empty string is returned and PhoneUtils is not called.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }

        return PhoneUtils.getIMEI();
    }

    public static String getImsi(Context context){
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        return PhoneUtils.getIMSI();
    }


    /**
     * Returns the MAC last stored by saveMac, or an empty string if none was saved.
     */
    public static String getMac(){
        return SPManager.getInitialize().getValue("mac_key","");
    }

    public static void saveMac(String mac){
        SPManager.getInitialize().putValue("mac_key",mac);
    }


    /**
     * Returns true only when mAppVersion is newer than the installed version name; an empty value
     * on either side gives false.
     */
    public static boolean isNewVersion(String mAppVersion) {
        String myAppVersion = AppUtils.getAppVersionName();

        if (TextUtils.isEmpty(mAppVersion) || TextUtils.isEmpty(myAppVersion)) {
            return false;
        }
        String[] serverApp = mAppVersion.split("\\.");
        String[] localApp = myAppVersion.split("\\.");
        // Segments are compared as numbers from the left up to the shorter length, and the first
        // segment that differs decides. For example, "1.10.0" against "1.9.3": 1 equals 1, then 10
        // > 9 gives true, where a plain string comparison would rank it lower.
        int minLength = Math.min(serverApp.length, localApp.length);
        try {
            for (int i = 0; i < minLength; i++) {
                if (Integer.valueOf(serverApp[i]) > Integer.valueOf(localApp[i])) {
                    return true;
                } else if (Integer.valueOf(serverApp[i]) < Integer.valueOf(localApp[i])) {
                    return false;
                }
            }
        } catch (NumberFormatException e) {
            // A non-numeric segment reached before a decision, such as "2-beta" in "1.2-beta"
            // against "1.3", makes the result false.
            return false;
        }

        // When all shared segments are equal, only a longer server version counts as newer:
        // "1.2.1" against "1.2" is true, "1.2" against "1.2.0" is false, and equal strings are
        // false.
        if (serverApp.length > localApp.length) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 检测是否有虚拟键（既无菜单键也无返回键）
     *
     * @param context
     * @return
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }
}
