/*
 * Sends debug messages to the Android log under one fixed tag.
 */
package com.syralio.app.push.huawei.api.common;

import android.util.Log;

/**
 * HMSAgent 日志
 */
public final class HMSAgentLog {
    private static final String TAG = "HMSAgent";

    public static void d(String log) {
        Log.d(TAG, log);
    }
}
