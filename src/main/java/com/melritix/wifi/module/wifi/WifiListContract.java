/*
 * Declares the presenter and view roles of the Wi-Fi list screen.
 */
package com.melritix.wifi.module.wifi;

import com.melritix.wifi.base.BaseContract;

/**
 * Wifi列表
 */
public interface WifiListContract {
    interface Presenter extends BaseContract.Presenter{}

    interface View extends BaseContract.View<Presenter>{}
}
