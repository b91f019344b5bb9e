/*
 * Bridges the Huawei push receiver callbacks into this module. A new token is broadcast as the
 * push id, and a pass-through message is decoded as UTF-8 and broadcast with an empty title.
 * Opening a notification or its button removes that notification from the tray by its id.
 * Connection state changes are not broadcast: they are wrapped in an ACTION_UPDATEUI intent and
 * given to each listener in a static list guarded by CALLBACK_LOCK.
 */
package com.syralio.app.push.huawei;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syralio.app.push.util.SendBroadcastUtil;
import com.huawei.hms.support.api.push.PushReceiver;

import java.util.ArrayList;
import java.util.List;

public class HuaweiPushRevicer extends PushReceiver {
    public static final String ACTION_UPDATEUI = "action.updateUI";
    public static final String ACTION_TOKEN = "action.updateToken";
    public static final String TAG = "HuaweiPushRevicer";

    /**
     * Listeners stay referenced until unregistered; one added twice is called twice, and each
     * unregister removes a single occurrence.
     */
    private static List<IPushCallback> pushCallbacks = new ArrayList<>();

    private final static Object CALLBACK_LOCK = new Object();

    public interface IPushCallback {
        void onReceive(Intent intent);
    }

    public HuaweiPushRevicer() {
    }

    public static void registerPushCallback(IPushCallback pushCallback) {
        synchronized (CALLBACK_LOCK) {
            pushCallbacks.add(pushCallback);
        }
    }

    public static void unRegisterPushCallback(IPushCallback pushCallback) {
        synchronized (CALLBACK_LOCK) {
            pushCallbacks.remove(pushCallback);
        }
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        SendBroadcastUtil.sendPushId(context,token);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // Any exception while decoding or broadcasting is caught and ignored, so that message
            // produces no event.
            String content = new String(msg, "UTF-8");
            SendBroadcastUtil.sendPassThroughEvent(context,"",content);
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if (Event.NOTIFICATION_OPENED.equals(event)
                || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing pushNotifyId gives 0, which is taken to mean there is no notification to
            // cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        Intent intent=new Intent();
        intent.setAction(ACTION_UPDATEUI);
        intent.putExtra("log", "The Push connection status is:"+pushState);
        callBack(intent);
    }

    private static void callBack(Intent intent) {
        synchronized (CALLBACK_LOCK) {
            // Listeners run while the lock is held and the list is being iterated, so a listener
            // must not register or unregister during dispatch; null entries are skipped.
            for (IPushCallback callback : pushCallbacks) {
                if (callback != null) {
                    callback.onReceive(intent);
                }
            }
        }
    }
}
