/*
 * One logistics step: its text and its time as a string, which the caller parses, for example with
 * CalendarUtil.parse.
 */
package com.melritix.app.module.mall.api.bean;

/**
 * 物流信息（order/track/list）
 */
public class OrderTrackBean {
    private String content;
    /** yyyy-MM-dd HH:mm:ss */
    private String msgTime;

    public String getContent() {
        return content;
    }

    public String getMsgTime() {
        return msgTime;
    }
}
