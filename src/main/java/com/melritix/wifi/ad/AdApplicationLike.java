/*
 * Registers an AdBizImpl with Router under the simple name of AdBussiness when the component is
 * created, and removes that same key when it stops.
 */
package com.melritix.wifi.ad;

import applicationlike.IApplicationLike;
import applicationlike.Router;

import ixriLio.AdBussiness;

public class AdApplicationLike implements IApplicationLike {
    @Override
    public void onCreate() {
        Router.getInstance().addService(AdBussiness.class.getSimpleName(), new AdBizImpl());
    }

    @Override
    public void onStop() {
        Router.getInstance().removeService(AdBussiness.class.getSimpleName());
    }
}
