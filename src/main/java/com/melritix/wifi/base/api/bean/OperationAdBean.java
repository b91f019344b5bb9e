/*
 * Immutable home-page slot: switch value, image URL and click URL are fixed by the constructor,
 * with getters only.
 */
package com.melritix.wifi.base.api.bean;

/**
 * 首页运营位：sw为"1"时展示
 */
public class OperationAdBean {
    private String sw;
    private String imageUrl;
    private String clickUrl;

    public OperationAdBean(String sw, String imageUrl, String clickUrl) {
        this.sw = sw;
        this.imageUrl = imageUrl;
        this.clickUrl = clickUrl;
    }

    public String getSw() {
        return sw;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
