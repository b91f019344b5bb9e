/*
 * Holds a result code and its handler so the code can be delivered later on whatever thread runs
 * this; run calls onResult with the stored code, or does nothing when the handler is null.
 */
package com.syralio.app.push.huawei.api.common;

import com.syralio.app.push.huawei.api.common.handler.ICallbackCode;

/**
 * 处理结果码回调逻辑的Runnable,用于在新线程中处理结果码的回调
 */
public class CallbackCodeRunnable implements Runnable {

    private ICallbackCode handlerInner;
    private int rtnCodeInner;

    public CallbackCodeRunnable(ICallbackCode handler, int rtnCode) {
        handlerInner = handler;
        rtnCodeInner = rtnCode;
    }

    @Override
    public void run() {
        if (null != handlerInner) {
            handlerInner.onResult(rtnCodeInner);
        }
    }

}
