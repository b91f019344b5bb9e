/*
 * Fragment base that subscribes to the shared EventBus in onCreate and unsubscribes in onDestroy.
 */
package com.melritix.wifi.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.melritix.wifi.base.manager.EventBusManager;

public abstract class BaseEventFragment extends BaseFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering after super.onCreate still comes before onCreateView, where init() runs, so
        // events posted from init() are delivered.
        EventBusManager.register(this);
    }

    @Override
    public void onDestroy() {
        EventBusManager.unregister(this);
        super.onDestroy();
    }
}
