/*
 * Single-method callback that hands an integer return code back to its caller.
 */
package com.syralio.app.push.huawei.api.common.handler;

/**
 * 结果码回调
 */
public interface ICallbackCode {
    void onResult(int rtnCode);
}
