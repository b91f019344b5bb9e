/*
 * Plain mutable holder of string fields plus a success flag and message, with one getter and one
 * setter per field and no validation or other logic.
 */
package com.app.userinfo.auth.bean;

public class WxPubInfo {

    /**
     * Defaults to false; its accessors are named isIsSuccess and setIsSuccess, so bean tools that
     * derive names from accessors see a property called isSuccess.
     */
    private boolean isSuccess;
    /**
     * This and every String field below stay null until their setter runs.
     */
    private String msg;
    private String url;
    private String appid;
    private String secretkey;
    private String shopid;
    private String ssid;
    private String oid;
    private String ghname;
    /**
     * Underscored field names are carried unchanged into accessor names, such as getUp_firm_id and
     * setUp_firm_id.
     */
    private String up_firm_id;
    private String page;
    private String down_oid;
    private String apmac;
    private String down_bid;
    private String amplify;
    private String price;
    private String headUrl;
    private String up_oid;

    public boolean isIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getSecretkey() {
        return secretkey;
    }

    public void setSecretkey(String secretkey) {
        this.secretkey = secretkey;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getGhname() {
        return ghname;
    }

    public void setGhname(String ghname) {
        this.ghname = ghname;
    }

    public String getUp_firm_id() {
        return up_firm_id;
    }

    public void setUp_firm_id(String up_firm_id) {
        this.up_firm_id = up_firm_id;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getDown_oid() {
        return down_oid;
    }

    public void setDown_oid(String down_oid) {
        this.down_oid = down_oid;
    }

    public String getApmac() {
        return apmac;
    }

    public void setApmac(String apmac) {
        this.apmac = apmac;
    }

    public String getDown_bid() {
        return down_bid;
    }

    public void setDown_bid(String down_bid) {
        this.down_bid = down_bid;
    }

    public String getAmplify() {
        return amplify;
    }

    public void setAmplify(String amplify) {
        this.amplify = amplify;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getUp_oid() {
        return up_oid;
    }

    public void setUp_oid(String up_oid) {
        this.up_oid = up_oid;
    }
}
