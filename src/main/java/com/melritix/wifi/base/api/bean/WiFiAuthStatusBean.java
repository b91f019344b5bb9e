/*
 * Response model for the Wi-Fi authentication status query. It holds the status code and its text,
 * the next step, the end time, the auth type and link, a masked phone, the hasNo flag and a
 * message to toast. hospitalAuthType takes one of the string constants in the nested
 * HospitalAuthType.
 */
package com.melritix.wifi.base.api.bean;

/**
 * wifi 认证
 */
public class WiFiAuthStatusBean {

    /**
     * 状态码
     */
    private String status;
    /**
     * 中文状态码
     */
    private String statusMsg;
    /**
     * 下步操作
     */
    private String nextOperator;
    /**
     * 当前认证的结束时间
     */
    private String authEndTime;
    /**
     * 认证类型
     */
    private String authType;
    /**
     * 认证链接
     */
    private String authUrl;
    /**
     * 医院问卷审核模式 1:需要审核
     * {@link HospitalAuthType}
     */
    private String hospitalAuthType;
    /**
     * 已认证的手机号脱敏
     */
    private String phone;
    /**
     * 是否有插入 true或false
     */
    private boolean hasNo;
    /**
     * 展示toast信息
     */
    private String toastMsg;


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getNextOperator() {
        return nextOperator;
    }

    public void setNextOperator(String nextOperator) {
        this.nextOperator = nextOperator;
    }

    public String getAuthEndTime() {
        return authEndTime;
    }

    public void setAuthEndTime(String authEndTime) {
        this.authEndTime = authEndTime;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    /**
     * A String, so compare it with HospitalAuthType constants using equals.
     */
    public String getHospitalAuthType() {
        return hospitalAuthType;
    }

    public void setHospitalAuthType(String hospitalAuthType) {
        this.hospitalAuthType = hospitalAuthType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Primitive boolean, so it reads false when never set.
     */
    public boolean isHasNo() {
        return hasNo;
    }

    public void setHasNo(boolean hasNo) {
        this.hasNo = hasNo;
    }

    public String getToastMsg() {
        return toastMsg;
    }

    public void setToastMsg(String toastMsg) {
        this.toastMsg = toastMsg;
    }

    /**
     * Inner non-static class holding only constants, read as
     * WiFiAuthStatusBean.HospitalAuthType.AUDIT.
     */
    public class HospitalAuthType {
        /**
         * "1" means review is required, per the field comment.
         */
        public static final String AUDIT = "1";
        /**
         * "2" is the mode without review.
         */
        public static final String NON_AUDIT = "2";
    }

}
