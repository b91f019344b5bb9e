/*
 * Turns push-channel events into in-app broadcasts: each public method builds a base intent
 * through event, adds its own extras and hands the result to send. All events share one action and
 * differ only in the KEY_PUSH_EVENT_TYPE extra, so a receiver must switch on that type.
 * Passthrough and click events both put their title under KEY_PUSH_TITLE.
 */
package com.syralio.app.push.util;

import android.content.Context;
import android.content.Intent;

import com.syralio.app.push.PushConstants;

/**
 * 把各推送渠道的事件转成统一广播，由 CommonPushReceiver 接收
 */
public class SendBroadcastUtil {

    public static void sendPushId(Context context, String pushId) {
        send(context, event(context, PushConstants.PUSH_EVENT_TYPE_PUSH_ID).putExtra(PushConstants.KEY_PUSH_ID, pushId));
    }

    public static void sendPassThroughEvent(Context context, String title, String content) {
        send(context, event(context, PushConstants.PUSH_EVENT_TYPE_PUSH_THROUGH)
                .putExtra(PushConstants.KEY_PUSH_TITLE, title).putExtra(PushConstants.KEY_PUSH_THROUGH_INFO, content));
    }

    public static void sendPushClickEvent(Context context, String routeInfo, String title) {
        send(context, event(context, PushConstants.PUSH_EVENT_TYPE_PUSH_CLICK)
                .putExtra(PushConstants.KEY_PUSH_TITLE, title).putExtra(PushConstants.KEY_PUSH_ROUTE_INFO, routeInfo));
    }

    /**
     * setPackage limits delivery to receivers in this app's own package, so other apps listening
     * for the same action never get the push id or payload.
     */
    private static Intent event(Context context, int type) {
        return new Intent(PushConstants.PUSH_REGISTER_SUCCESS_ACTION).setPackage(context.getPackageName())
                .putExtra(PushConstants.KEY_PUSH_EVENT_TYPE, type);
    }

    private static void send(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }
}
