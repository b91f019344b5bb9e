// Stand-in for utilcode's PhoneUtils (utilcode 1.x is not served for the support library); needs
// READ_PHONE_STATE, and gives "" where the system refuses the identifiers.
package com.blankj.utilcode.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

@SuppressLint({"MissingPermission", "HardwareIds"})
public final class PhoneUtils {
    private PhoneUtils() {
    }

    private static TelephonyManager tm() {
        return (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getIMEI() {
        // Here and in getIMSI, a missing permission or a null id gives "", while the library
        // throws SecurityException or returns null.
        try {
            String id = tm().getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getIMSI() {
        try {
            String id = tm().getSubscriberId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }
}
