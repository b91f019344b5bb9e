/*
 * Event payload holding one address id string, set once in the constructor and read through its
 * getter.
 */
package com.melritix.app.module.event;

public class MallDeleteAddrEvent {
    private String addressId;

    public MallDeleteAddrEvent(String addressId) {
        this.addressId = addressId;
    }

    public String getAddressId() {
        return addressId;
    }
}
