/*
 * Registers with the Xiaomi push SDK using the app id and key given at construction, and
 * checkEnable reports whether the device maker is Xiaomi. init only starts registration; the id
 * arrives later through the nested Receiver, which passes it on as the shared push-id broadcast.
 */
package com.syralio.app.push.xiaomi;

import android.content.Context;
import android.os.Build;

import com.syralio.app.push.PushInitContract;
import com.syralio.app.push.util.SendBroadcastUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * 小米推送初始化
 */
public class XiaomiPushInitializer implements PushInitContract {

    private Context mContext;
    private String mAppId;
    private String mAppKey;

    public XiaomiPushInitializer(Context context, String appId, String appKey) {
        this.mContext = context;
        this.mAppId = appId;
        this.mAppKey = appKey;
    }

    @Override
    public void init() {
        MiPushClient.registerPush(mContext, mAppId, mAppKey);
    }

    @Override
    public boolean checkEnable() {
        // The comparison ignores case, so "Xiaomi" and "XIAOMI" both match; any other manufacturer
        // yields false.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 小米推送的回调，注册成功后把 regId 转发给 CommonPushReceiver
     */
    public static class Receiver extends PushMessageReceiver {
        @Override
        public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
            // Only a register command whose result code is 0 is forwarded, taking the first
            // command argument as the id; other commands and nonzero results are dropped without
            // any report.
            if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand()) && message.getResultCode() == 0) {
                SendBroadcastUtil.sendPushId(context, message.getCommandArguments().get(0));
            }
        }
    }
}
