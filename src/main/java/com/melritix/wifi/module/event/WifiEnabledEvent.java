/*
 * Event carrying a Wi-Fi switch state; NetWorkChangeReceiver posts it for the disabled and enabled
 * states.
 */
package com.melritix.wifi.module.event;

public class WifiEnabledEvent {

    private int mWifiState;

    public WifiEnabledEvent(int wifiState){
        mWifiState = wifiState;
    }

    public int getWifiState(){
        return mWifiState;
    }
}
