/*
 * Daily counter record: the date string is fixed at construction, and only the count can change,
 * through setTimes.
 */
package com.melritix.wifi.integraltask.bean;

/**
 * 领取积分弹窗的当日记录（日期 yyyy-MM-dd 与次数），以 JSON 存在 SPHelper
 */
public class GetPopRecord {

    private String time;
    private int times;

    public GetPopRecord(String time, int times) {
        this.time = time;
        this.times = times;
    }

    public String getTime() {
        return time;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
