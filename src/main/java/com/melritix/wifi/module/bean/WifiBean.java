/*
 * Serializable list item for one Wi-Fi network, holding its name, a numeric connection state with
 * a matching display label, and an item type whose constants mark a start, middle, end or single
 * position.
 */
package com.melritix.wifi.module.bean;

import java.io.Serializable;

public class WifiBean implements Serializable {
    /**
     * Fixed id used when an instance is serialized, as when ConnectActivity sends it as an Intent
     * extra.
     */
    private static final long serialVersionUID = -4104266841018331984L;

    public static final String STATE_NAME_CONNECTING = "正在连接";
    public static final String STATE_NAME_CONNECTED = "已连接";
    public static final String STATE_NAME_UNCONNECT = "未连接";

    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_CONNECTED = 2;
    public static final int STATUS_UNCONNECT = 0;

    public static final int ITEM_TYPE_MIDDLE = 0;
    public static final int ITEM_TYPE_START = 1;
    public static final int ITEM_TYPE_END = 2;
    public static final int ITEM_TYPE_ONE = 3;

    private String wifiName;
    private int state;
    /**
     * Null until setState or setStateName runs, because neither constructor sets it.
     */
    private String stateName;
    private int itemType;

    public WifiBean() {}

    public WifiBean(String wifiName) {
        this.wifiName = wifiName;
    }

    @Override
    public String toString() {
        // itemType is left out of the text.
        return "WifiBean{" + "wifiName='" + wifiName + '\'' + ", state='" + state + '\'' + ", stateName='" + stateName + '\'' + '}';
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public int getState() {
        return state;
    }

    /**
     * Keeps stateName in step with state: 1 gives the connecting label, 2 the connected label, and
     * any other value, including 0 and out-of-range numbers, the unconnected label.
     */
    public void setState(int state) {
        this.state = state;
        if (state == STATUS_CONNECTING) {
            setStateName(STATE_NAME_CONNECTING);
        } else if (state == STATUS_CONNECTED) {
            setStateName(STATE_NAME_CONNECTED);
        } else {
            setStateName(STATE_NAME_UNCONNECT);
        }
    }

    public String getStateName() {
        return stateName;
    }

    /**
     * Setting the label directly can make it disagree with state until the next setState call
     * overwrites it.
     */
    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
