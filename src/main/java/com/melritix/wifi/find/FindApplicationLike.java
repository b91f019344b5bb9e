/*
 * Module lifecycle hook whose create and stop callbacks both do nothing.
 */
package com.melritix.wifi.find;

import applicationlike.IApplicationLike;

public class FindApplicationLike implements IApplicationLike {

    @Override
    public void onCreate() {

    }

    @Override
    public void onStop() {

    }
}
