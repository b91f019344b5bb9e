/*
 * Shared keys and codes for push event broadcasts. The int event types select which
 * CommonPushReceiver callback runs, and the string keys name the Intent extras that carry the push
 * id, title, route and pass-through data.
 */
package com.syralio.app.push;

public class PushConstants {

    /**
     * Huawei push meta key
     */
    public static final String KEY_HUAWEI_APPID_META = "com.huawei.hms.client.appid";

    /**
     * 推送事件类型
     */
    public static final int PUSH_EVENT_TYPE_PUSH_ID = 0;
    /**
     * CommonPushReceiver's switch matches these values exactly; no constant uses 3.
     */
    public static final int PUSH_EVENT_TYPE_PUSH_ARRIVED = 1;
    public static final int PUSH_EVENT_TYPE_PUSH_CLICK = 2;
    public static final int PUSH_EVENT_TYPE_PUSH_THROUGH = 4;

    /**
     * 传递推送服务类型Key
     */
    public static final String KEY_PUSH_EVENT_TYPE = "push_event_type";

    /**
     * 传递推送服务留下的pushId的Key
     */
    public static final String KEY_PUSH_ID = "push_id_key";

    /**
     * 传递推送消息标题
     */
    public static final String KEY_PUSH_TITLE = "push_title";

    /**
     * 传递推送消息路由
     */
    public static final String KEY_PUSH_ROUTE_INFO = "push_route_info";

    /**
     * 传递推送透传消息
     */
    public static final String KEY_PUSH_THROUGH_INFO = "push_through_info";

    /**
     * 传递推送广播Action
     */
    public static final String PUSH_REGISTER_SUCCESS_ACTION ="com.melritix.app.push.events";
}
