/*
 * Version-check request carrying only apSn, fixed at construction.
 */
package com.melritix.wifi.base.api.bean;

/**
 * 版本检查请求
 */
public class VersionBody {
    private String apSn;

    public VersionBody(String apSn) {
        this.apSn = apSn;
    }
}
