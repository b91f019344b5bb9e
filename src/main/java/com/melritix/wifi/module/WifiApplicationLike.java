/*
 * Supplies module lifecycle hooks whose create and stop bodies both do nothing.
 */
package com.melritix.wifi.module;

import applicationlike.IApplicationLike;

public class WifiApplicationLike implements IApplicationLike {

    @Override
    public void onCreate() {

    }

    @Override
    public void onStop() {

    }
}
