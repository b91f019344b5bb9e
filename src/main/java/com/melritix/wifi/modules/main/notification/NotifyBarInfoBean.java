/*
 * Carries the title, subtitle, toTake value and url of one notification bar entry. Each field is
 * set on its own and starts out null.
 */
package com.melritix.wifi.modules.main.notification;

/**
 * 顶部通知栏信息（透传推送生成，也作为EventBus事件）
 */
public class NotifyBarInfoBean {
    private String title;
    private String subTitle;
    private String toTake;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getToTake() {
        return toTake;
    }

    public void setToTake(String toTake) {
        this.toTake = toTake;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
