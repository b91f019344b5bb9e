/*
 * Carries one AddressDetailBean, assigned only in the constructor and exposed by a getter; the
 * reference passed in is returned unchanged, with no null check.
 */
package com.melritix.app.module.event;

import com.melritix.app.module.mall.api.bean.AddressDetailBean;

public class MallSelectAddressEvent {

    private AddressDetailBean addressDetailBean;

    public AddressDetailBean getAddressDetailBean() {
        return addressDetailBean;
    }

    public MallSelectAddressEvent(AddressDetailBean addressDetailBean) {
        this.addressDetailBean = addressDetailBean;
    }
}
