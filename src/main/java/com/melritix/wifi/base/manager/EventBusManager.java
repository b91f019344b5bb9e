/*
 * Static wrappers around the default EventBus for registering, unregistering and posting.
 */
package com.melritix.wifi.base.manager;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus统一入口
 */
public class EventBusManager {

    public static void register(Object subscriber) {
        // The isRegistered check makes a repeated register call a no-op; EventBus itself rejects
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void postStickyEvent(Object event) {
        // Sticky posts keep the latest event of their type for subscribers that register later.
        EventBus.getDefault().postSticky(event);
    }
}
