/*
 * Registers an IntegralTaskBizImpl in Router under IntegralTaskBiz's simple name on onCreate and
 * removes it on onStop.
 */
package com.melritix.wifi.integraltask;

import applicationlike.IApplicationLike;
import applicationlike.Router;

import ixriLio.IntegralTaskBiz;

public class TaskApplicationLike implements IApplicationLike {

    @Override
    public void onCreate() {
        Router.getInstance().addService(IntegralTaskBiz.class.getSimpleName(), new IntegralTaskBizImpl());
    }

    @Override
    public void onStop() {
        Router.getInstance().removeService(IntegralTaskBiz.class.getSimpleName());
    }
}
