// Plain stand-in for the Xiaomi push SDK's client (the vendor's push service is not here): registering hands the
// app a registration id derived from the app id and the device, delivered the way the SDK delivers its answers,
// as a RECEIVE_MESSAGE broadcast to the app's PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    /**
     * The regId is made locally from appId and ANDROID_ID, ignoring appKey; Xiaomi's SDK obtains
     * it from Xiaomi's servers.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String regId = UUID.nameUUIDFromBytes((appId + ":" + device).getBytes()).toString();
        context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName())
                .putExtra("command", COMMAND_REGISTER).putExtra("regId", regId));
    }
}
