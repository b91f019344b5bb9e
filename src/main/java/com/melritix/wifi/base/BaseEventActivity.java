/*
 * Activity base that keeps each screen subscribed to the shared EventBus from creation until
 * destruction.
 */
package com.melritix.wifi.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.melritix.wifi.base.manager.EventBusManager;

/**
 * Registered on the EventBus before init() runs, so events posted from init() reach it.
 */
public abstract class BaseEventActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        EventBusManager.register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes before the superclass teardown, so handlers stop receiving events while the
        // screen is being destroyed.
        EventBusManager.unregister(this);
        super.onDestroy();
    }
}
