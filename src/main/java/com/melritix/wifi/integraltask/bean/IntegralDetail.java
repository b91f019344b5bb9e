/*
 * Read-only points-detail entry: creation time as a long, a name, addLess and scoreNum, with
 * getters and no setters.
 */
package com.melritix.wifi.integraltask.bean;

/**
 * 积分明细
 */
public class IntegralDetail {

    private long createTime;
    private String name;
    private int addLess;
    private int scoreNum;

    public long getCreateTime() {
        return createTime;
    }

    public String getName() {
        return name;
    }

    public int getAddLess() {
        return addLess;
    }

    public int getScoreNum() {
        return scoreNum;
    }
}
