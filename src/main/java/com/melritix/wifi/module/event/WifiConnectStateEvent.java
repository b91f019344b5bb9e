/*
 * Event wrapping the NetworkInfo that NetWorkChangeReceiver pulls from each Wi-Fi network-state
 * broadcast.
 */
package com.melritix.wifi.module.event;

import android.net.NetworkInfo;

public class WifiConnectStateEvent {

    private NetworkInfo mNetworkInfo;

    public WifiConnectStateEvent(NetworkInfo networkInfo){
        mNetworkInfo = networkInfo;
    }

    public NetworkInfo getNetworkInfo(){
        return mNetworkInfo;
    }
}
