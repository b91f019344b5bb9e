/*
 * Holds one exchange order's fields, as returned by the mall API's order list and order detail
 * calls, and turns the numeric order status into a Chinese label for display. The getters and
 * setters only read and write fields. getOrderStatusName reads orderStatus against the codes in
 * the nested OrderStatus class, so those constants and the label switch must stay in step.
 */
package com.melritix.app.module.mall.api.bean;

public class MallOrderBean {

    private String address;
    /**
     * Creation time kept as a raw long; nothing in this class converts or formats it.
     */
    private long gmtCreatetime;
    private int goodsId;
    private String goodsName;

    private String id;
    private int orderGoodsIntegral;
    /**
     * Stored apart from id; nothing in this class ties the two values together.
     */
    private String orderId;

    /** 1：待审核，2：待发货，3：待收货，4已完成,5 退款审核中,6 退款完成 ,7 拒绝退款 8 审核不通过已退款**/
    private int orderStatus;

    /**
     * Read and written as a bare int; no constants in this class name its values.
     */
    private int pricingMethod;
    private String receiverName;
    private String receiverPhone;
    private String reviewerReason;
    private String thumbnailImg;



    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getGmtCreatetime() {
        return gmtCreatetime;
    }

    public void setGmtCreatetime(long gmtCreatetime) {
        this.gmtCreatetime = gmtCreatetime;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOrderGoodsIntegral() {
        return orderGoodsIntegral;
    }

    public void setOrderGoodsIntegral(int orderGoodsIntegral) {
        this.orderGoodsIntegral = orderGoodsIntegral;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getPricingMethod() {
        return pricingMethod;
    }

    public void setPricingMethod(int pricingMethod) {
        this.pricingMethod = pricingMethod;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getReviewerReason() {
        return reviewerReason;
    }

    public void setReviewerReason(String reviewerReason) {
        this.reviewerReason = reviewerReason;
    }

    public String getThumbnailImg() {
        return thumbnailImg;
    }

    public void setThumbnailImg(String thumbnailImg) {
        this.thumbnailImg = thumbnailImg;
    }

    /**
     * 返回订单当前状态
     */
    public String getOrderStatusName() {

        // Each case returns at once, so case order does not matter; for example orderStatus 3
        // matches WAITING_RECEIVE and yields 待收货, and 1 matches WAITING_AUTH and yields 审核中.
        switch (orderStatus) {
            case OrderStatus.FINISHED:
                return "已完成";
            case OrderStatus.REFUND_AUTHING:
                return "退款审核中";
            case OrderStatus.REFUNDED:
                return "已退款";
            case OrderStatus.REFUSE_REFUND:
                return "拒绝退款";
            case OrderStatus.AUTH_FAIL_REFUNDED:
                return "审核不通过已退款";
            case OrderStatus.WAITING_AUTH:
                return "审核中";
            case OrderStatus.WAITING_DELIVER:
                return "待发货";
            case OrderStatus.WAITING_RECEIVE:
                return "待收货";
        }
        // Any code outside 1 to 8, including 0 when the field was never set, falls through to an
        // empty string instead of throwing.
        return "";
    }


    /**
     * Status codes 1 to 8 that orderStatus takes; getOrderStatusName has one case for each, so any
     * new code also needs a new case there or it shows as empty.
     */
    public static class OrderStatus {
        public static final int WAITING_DELIVER = 2;
        public static final int WAITING_AUTH = 1;
        public static final int WAITING_RECEIVE = 3;
        public static final int FINISHED = 4;
        public static final int REFUND_AUTHING = 5;
        public static final int REFUNDED = 6;
        public static final int REFUSE_REFUND = 7;
        public static final int AUTH_FAIL_REFUNDED = 8;
    }
}
