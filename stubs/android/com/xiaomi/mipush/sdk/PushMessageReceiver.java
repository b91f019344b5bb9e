// Plain stand-in for the Xiaomi push SDK's receiver base class: turns the stand-in client's RECEIVE_MESSAGE
// broadcast into the register-result callback.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra("command");
        // Only register results reach a callback here; the SDK also delivers messages.
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            onReceiveRegisterResult(context, new MiPushCommandMessage(command, intent.getStringExtra("regId")));
        }
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
