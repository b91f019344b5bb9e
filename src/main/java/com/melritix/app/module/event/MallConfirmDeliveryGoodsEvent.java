/*
 * Event payload carrying one id string, set only through the constructor.
 */
package com.melritix.app.module.event;

public class MallConfirmDeliveryGoodsEvent {

    private String mId;

    public String getId() {
        return mId;
    }

    public MallConfirmDeliveryGoodsEvent(String mId) {
        this.mId = mId;
    }
}
