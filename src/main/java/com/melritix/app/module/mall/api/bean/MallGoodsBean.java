/*
 * One goods entry of the mall list, read through getters only: id, thumbnail address, name, the
 * points cost as an int and a display price as text.
 */
package com.melritix.app.module.mall.api.bean;

/**
 * 商城商品列表项（goods/list）
 */
public class MallGoodsBean {
    private String id;
    private String thumbnailImg;
    private String goodsName;
    private int goodsIntegral;
    /** 原价，按服务器给出的文字显示 */
    private String goodsShowPrice;

    public String getId() {
        return id;
    }

    public String getThumbnailImg() {
        return thumbnailImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getGoodsIntegral() {
        return goodsIntegral;
    }

    public String getGoodsShowPrice() {
        return goodsShowPrice;
    }
}
