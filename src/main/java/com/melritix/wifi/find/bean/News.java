/*
 * Feed entry that BaseQuickAdapter's multi-type lists render according to its type.
 */
package com.melritix.wifi.find.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 发现资讯：type 0为资讯，1为插入的广告
 */
public class News implements MultiItemEntity {
    private String id;
    private String title;
    private String click_count;
    private String img_url;
    private String h5_url;
    private String[] thclkurl;
    private int type;

    @Override
    public int getItemType() {
        // The adapter picks the item layout from this value. type is 0 when setType is never
        // called, so an entry counts as news unless it is marked otherwise.
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getClick_count() {
        return click_count;
    }

    public String getImg_url() {
        return img_url;
    }

    /**
     * Image, page URL and click-tracking URLs can be overwritten after creation; id, title and
     * click_count have getters only.
     */
    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public String[] getThclkurl() {
        return thclkurl;
    }

    public void setThclkurl(String[] thclkurl) {
        this.thclkurl = thclkurl;
    }
}
