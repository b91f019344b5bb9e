/*
 * Write-only error report: callers fill request URL, message, network, OS version, device model
 * and time through setters, and this class has no getters.
 */
package com.melritix.wifi.base.api.bean;

/**
 * 错误日志
 */
public class DataErrorBody {
    private String errorMsg;
    private String networkEnvironment;
    private String operateSystemVersion;
    private String specificModel;
    private String time;
    private String requestUrl;

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setNetworkEnvironment(String networkEnvironment) {
        this.networkEnvironment = networkEnvironment;
    }

    public void setOperateSystemVersion(String operateSystemVersion) {
        this.operateSystemVersion = operateSystemVersion;
    }

    public void setSpecificModel(String specificModel) {
        this.specificModel = specificModel;
    }

    /**
     * time is a plain String, so its format is whatever the caller passes.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
