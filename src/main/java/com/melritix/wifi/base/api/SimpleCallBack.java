/*
 * Result callback for BaseObserver; onFailure does nothing unless overridden.
 */
package com.melritix.wifi.base.api;

public abstract class SimpleCallBack<T> {

    public abstract void onSuccess(T data) throws Exception;

    public void onFailure(Throwable throwable) {
    }
}
