/*
 * Request body for a points withdrawal, written through setters only: the cash amount plus ip,
 * network description, uid and stationId.
 */
package com.melritix.app.module.mall.api.bean;

/**
 * 提现申请（score/doScoreCash 的请求体）
 */
public class WithdrawScoreRequest {
    private int cash;
    private String ip;
    private String networkEnvironment;
    private String uid;
    private String stationId;

    public void setCash(int cash) {
        this.cash = cash;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setNetworkEnvironment(String networkEnvironment) {
        this.networkEnvironment = networkEnvironment;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }
}
