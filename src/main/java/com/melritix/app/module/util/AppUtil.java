/*
 * Tells which host app is running by comparing the context's package name with fixed application
 * ids.
 */
package com.melritix.app.module.util;

import android.content.Context;

public class AppUtil {

    /**
     * 医生APP
     */
    public static boolean isSyraLio(Context context){
        return context.getPackageName().equals("com.syralio.app");
    }

    /**
     * WIFI智能助手APP
     */
    public static boolean isWifiAssistant(Context context){
        return context.getPackageName().equals("com.melritix.wifi");
    }
}
