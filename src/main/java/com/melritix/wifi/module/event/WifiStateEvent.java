/*
 * Event carrying one int state, set in the constructor, with no range check.
 */
package com.melritix.wifi.module.event;

public class WifiStateEvent {

    private int state;

    public WifiStateEvent(int state){
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
