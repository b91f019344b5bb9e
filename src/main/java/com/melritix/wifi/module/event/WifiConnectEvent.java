/*
 * Event wrapping one WiFiAuthStatusBean, set in the constructor and returned unchanged by getBean.
 */
package com.melritix.wifi.module.event;

import com.melritix.wifi.base.api.bean.WiFiAuthStatusBean;

public class WifiConnectEvent {

    private WiFiAuthStatusBean mBean;

    public WifiConnectEvent(WiFiAuthStatusBean bean){
        mBean = bean;
    }

    public WiFiAuthStatusBean getBean(){
        return mBean;
    }

}
