/*
 * Callback that receives a connection result code together with the HuaweiApiClient it concerns.
 */
package com.syralio.app.push.huawei.api.common;

import com.huawei.hms.api.HuaweiApiClient;

/**
 * HuaweiApiClient 连接结果回调
 */
public interface IClientConnectCallback {
    void onConnect(int connectResult, HuaweiApiClient client);
}
