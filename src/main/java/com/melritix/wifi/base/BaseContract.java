/*
 * Declares the MVP pair: a View receives its presenter through setPresenter, and a Presenter is
 * driven by start and stop.
 */
package com.melritix.wifi.base;

/**
 * MVP契约基类
 */
public interface BaseContract {

    interface View<P> {
        void setPresenter(P presenter);
    }

    interface Presenter {
        void start();

        void stop();
    }
}
