/*
 * Event that carries the index of the main-screen tab to switch to, using the constants home 0,
 * find 1 and about 2.
 */
package com.melritix.wifi.event;

/**
 * 切换Main的Tab事件
 */

public class MainTabEvent {

    public static final int INDEX_HOME = 0;
    public static final int INDEX_FIND = 1;
    public static final int INDEX_ABOUT = 2;


    private int index = INDEX_HOME;

    public MainTabEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
