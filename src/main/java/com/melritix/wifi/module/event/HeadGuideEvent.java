/*
 * Event holding one WifiHeadView.Status value, set in the constructor and read back through its
 * getter.
 */
package com.melritix.wifi.module.event;

import com.melritix.wifi.module.view.WifiHeadView;

public class HeadGuideEvent {
    private WifiHeadView.Status status;

    public HeadGuideEvent(WifiHeadView.Status status) {
        this.status = status;
    }

    public WifiHeadView.Status getStatus() {
        return status;
    }
}
