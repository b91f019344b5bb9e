/*
 * Read-only tutorial entry: three string fields exposed by getters, with no constructor or setter
 * in this class.
 */
package com.melritix.wifi.base.api.bean;

/**
 * 微信认证教程配置：application为"auth"或"upSpeed"，type "1"图片 "2"视频
 */
public class WxAuthConfigImgBean {
    private String application;
    private String type;
    private String imageUrl;

    public String getApplication() {
        return application;
    }

    public String getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
