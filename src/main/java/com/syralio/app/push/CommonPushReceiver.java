/*
 * Turns push broadcasts into typed callbacks. onReceive reads an int event-type extra and,
 * depending on its value, reads either the push id, or the title with route info, or the title
 * with a pass-through payload. It then passes those values to one of four abstract methods that
 * subclasses implement.
 */
package com.syralio.app.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class CommonPushReceiver extends BroadcastReceiver{

    /**
     * Set again on each onReceive before dispatch, so it holds the context of the broadcast
     * currently being handled.
     */
    protected Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.mContext = context;
        // A missing extra gives -1, which matches no case, so that broadcast is ignored, as is any
        // type value without a constant.
        int pushType = intent.getIntExtra(PushConstants.KEY_PUSH_EVENT_TYPE,-1);
        switch (pushType){
            case PushConstants.PUSH_EVENT_TYPE_PUSH_ID:
                String pushId = intent.getStringExtra(PushConstants.KEY_PUSH_ID);
                onGetPushId(pushId);
                break;
            // Arrived and click events read the same two extras; only the callback they reach
            // differs.
            case PushConstants.PUSH_EVENT_TYPE_PUSH_ARRIVED:
                String title = intent.getStringExtra(PushConstants.KEY_PUSH_TITLE);
                String routeInfo = intent.getStringExtra(PushConstants.KEY_PUSH_ROUTE_INFO);
                onPushMsgArrived(title,routeInfo);
                break;
            case PushConstants.PUSH_EVENT_TYPE_PUSH_CLICK:
                String title2 = intent.getStringExtra(PushConstants.KEY_PUSH_TITLE);
                String routeInfo2 = intent.getStringExtra(PushConstants.KEY_PUSH_ROUTE_INFO);
                onPushClicked(title2,routeInfo2);
                break;
            // Pass-through events read KEY_PUSH_THROUGH_INFO in place of the route extra; an
            // absent extra reaches the callback as null.
            case PushConstants.PUSH_EVENT_TYPE_PUSH_THROUGH:
                String title3 = intent.getStringExtra(PushConstants.KEY_PUSH_TITLE);
                String throughInfo = intent.getStringExtra(PushConstants.KEY_PUSH_THROUGH_INFO);
                onPushThrough(title3,throughInfo);
                break;
        }
    }

    /**
     * 推送ID通知
     * @param pushId
     */
    public abstract void onGetPushId(String pushId);

    /**
     * 推送消息到达
     * @param title 推送消息的标题
     * @param routeInfo 推送消息的路由信息
     */
    public abstract void onPushMsgArrived(String title, String routeInfo);


    /**
     * 推送消息被点击
     * @param title 推送消息的标题
     * @param routeInfo 推送消息的路由信息
     */
    public abstract void onPushClicked(String title,String routeInfo);

    /**
     * 推送透传消息
     * @param title 推送消息的标题
     * @param info 推送的消息（json）
     */
    public abstract void onPushThrough(String title,String info);
}
