/*
 * Detail of one goods item plus what the exchange screen needs: whether exchange is allowed with
 * accompanying text, and the default address split into id, receiver, phone and detail text. Every
 * field is read through getters only.
 */
package com.melritix.app.module.mall.api.bean;

/**
 * 商品详情（goods/detail）：含当前用户的默认收货地址和能否兑换
 */
public class MallGoodsDetailBean {
    /** 图片地址数组的文字形式，如 ["a","b"] */
    private String goodsImg;
    private String goodsName;
    private int goodsIntegral;
    private String goodsShowPrice;
    /** HTML */
    private String goodsDetail;
    private boolean exchangeEnabled;
    private String exchangeInfo;
    /**
     * The default address comes as flat fields, not as an AddressDetailBean.
     */
    private String addressId;
    private String receiverName;
    private String phone;
    private String addressDetail;

    public String getGoodsImg() {
        return goodsImg;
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

    public String getGoodsDetail() {
        return goodsDetail;
    }

    public boolean isExchangeEnabled() {
        return exchangeEnabled;
    }

    public String getExchangeInfo() {
        return exchangeInfo;
    }

    public String getAddressId() {
        return addressId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddressDetail() {
        return addressDetail;
    }
}
