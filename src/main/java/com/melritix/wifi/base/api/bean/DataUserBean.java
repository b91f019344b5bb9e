/*
 * Plain request body for the user info upload, holding channel source, earliest and latest times,
 * a type and an identifier, all as strings.
 */
package com.melritix.wifi.base.api.bean;

/**
 * 用户的信息
 */
public class DataUserBean {

    /**
     * 渠道
     */
    private String channelSource;

    /**
     * 最早
     */
    private String earliestTime;
    /**
     * 最近
     */
    private String latelyTime;
    /**
     * 类型 - 获取类型
     */
    private String type;
    /**
     * 标识
     */
    private String unionId;

    public String getChannelSource() {
        return channelSource;
    }

    public void setChannelSource(String channelSource) {
        this.channelSource = channelSource;
    }

    /**
     * Times are stored as whatever string the caller supplies; no format is enforced here.
     */
    public String getEarliestTime() {
        return earliestTime;
    }

    public void setEarliestTime(String earliestTime) {
        this.earliestTime = earliestTime;
    }

    public String getLatelyTime() {
        return latelyTime;
    }

    public void setLatelyTime(String latelyTime) {
        this.latelyTime = latelyTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
