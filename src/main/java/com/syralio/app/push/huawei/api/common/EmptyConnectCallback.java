package com.syralio.app.push.huawei.api.common;

import com.huawei.hms.api.HuaweiApiClient;

/**
 * 连结回调
 */
public class EmptyConnectCallback implements IClientConnectCallback {
    /**
     * Log prefix; the connection result is appended directly, so "connect:" with result 0 logs
     * "connect:0".
     */
    private String msgPre;

    /**
     * 构造方法
     * @param msgPre 打印类型
     */
    public EmptyConnectCallback(String msgPre) {
        this.msgPre = msgPre;
    }

    /**
     * 对连结结果进行打印
     * @param connectResult 连结结果
     * @param client HUAWEI_API客户端对象
     */
    @Override
    public void onConnect(int connectResult, HuaweiApiClient client) {
        // Only logs the result; the client is not used.
        HMSAgentLog.d(msgPre + connectResult);
    }
}
