/*
 * Decides which carrier group the SIM belongs to by matching the start of its subscriber ID
 * against fixed code prefixes. Each check reads the ID afresh from TelephonyManager.
 */
package com.melritix.wifi.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 本机信息：根据SIM卡判断运营商
 */

public class TelephonyUtil {

    /**
     * Returns an empty string without READ_PHONE_STATE. With the permission, the system value is
     * returned as-is and can be null when no SIM is available; the callers' isEmpty checks cover
     * both cases.
     */
    private static String getSubscriberId(Context context) {
        String subscriberId = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return subscriberId;
        }
        subscriberId = telephonyManager.getSubscriberId();//获取SIM卡ID
        return subscriberId;
    }

    public static boolean isYiDong(Context context) {
        String subscriberId = getSubscriberId(context);
        if (!TextUtils.isEmpty(subscriberId)) {
            // A plain prefix match on the ID's leading digits. Two prefixes count here, while the
            // other checks accept one each.
            if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLianTong(Context context) {
        String subscriberId = getSubscriberId(context);
        if (!TextUtils.isEmpty(subscriberId)) {
            if (subscriberId.startsWith("46001")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDianXin(Context context) {
        String subscriberId = getSubscriberId(context);
        if (!TextUtils.isEmpty(subscriberId)) {
            if (subscriberId.startsWith("46003")) {
                return true;
            }
        }
        return false;
    }
}
