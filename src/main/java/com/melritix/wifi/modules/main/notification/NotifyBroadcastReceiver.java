/*
 * Broadcast receiver that stores the context of each broadcast it receives and, when the intent's
 * action equals ACTION, keeps the intent and calls alert().
 */
package com.melritix.wifi.modules.main.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotifyBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION = "android.intent.helianwifi.top.notification";
    private Context mContext;
    private Intent mIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        // Broadcasts with any other action stop here, after the context has been stored.
        if (ACTION.equals(intent.getAction())) {
            mIntent = intent;
            alert();
        }
    }


    private void alert() {
    }

    private boolean isNeedAcept(String toTake){
        if("1".equals(toTake)){
            return true;
        }
        return false;
    }



}
