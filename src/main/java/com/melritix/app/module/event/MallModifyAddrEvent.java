/*
 * Wraps one AddressDetailBean as an event payload; the reference is stored as given, so receivers
 * see the sender's own object, not a copy.
 */
package com.melritix.app.module.event;

import com.melritix.app.module.mall.api.bean.AddressDetailBean;

public class MallModifyAddrEvent {
    private AddressDetailBean addressDetail;

    public MallModifyAddrEvent(AddressDetailBean addressDetail) {
        this.addressDetail = addressDetail;
    }

    public AddressDetailBean getAddressDetail() {
        return addressDetail;
    }
}
