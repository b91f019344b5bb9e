/*
 * Holds the MAC address string reported back by the AP, read through getMac.
 */
package com.melritix.wifi.module.api.bean;

/**
 * get_mac.html的返回：AP看到的本机mac
 */
public class MacBean {
    private String mac;

    public String getMac() {
        return mac;
    }
}
