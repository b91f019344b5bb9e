/*
 * Page-tracking record keyed by page name, with event type and name, begin and end times, sPM,
 * action flag and source.
 */
package com.melritix.wifi.base.api.bean;

/**
 * 打点页面信息
 */
public class DataPageBean {
    private String pageName;
    private String eventType;
    private String eventName;
    private String beginTime;
    private String endTime;
    private String sPM;
    private String isAction;
    private String source;

    /**
     * pageName is set only here and has no setter, so it stays fixed for the bean's life.
     */
    public DataPageBean(String pageName) {
        this.pageName = pageName;
    }

    public String getPageName() {
        return pageName;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setsPM(String sPM) {
        this.sPM = sPM;
    }

    /**
     * isAction is held as a String, not a boolean; only pageName, eventType and isAction can be
     * read back.
     */
    public String getIsAction() {
        return isAction;
    }

    public void setIsAction(String isAction) {
        this.isAction = isAction;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
