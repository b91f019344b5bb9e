/*
 * Shipping address as the mall screens hold it: ids and names for province, city, county and town,
 * the free-text detail, and two row display flags. The address fields are package-private so that
 * SaveAddressRequest, in the same package, can fill them without setters.
 */
package com.melritix.app.module.mall.api.bean;

/**
 * 收货地址（address/list、address/detail）。字段由 Gson 或 SaveAddressRequest.getConvertAddressDetail 填入。
 */
public class AddressDetailBean {
    String id;
    String receiverName;
    String phone;
    int provinceId;
    String provinceName;
    int cityId;
    String cityName;
    int countyId;
    String countyName;
    /**
     * townId corresponds to the Street level of the address picker.
     */
    int townId;
    String townName;
    String addressDetail;
    /** 省市县镇加详细地址的全文 */
    String addressName;
    /**
     * Row display state switched through the setters below, kept apart from the address data.
     */
    private boolean selected;
    private boolean showEdit;

    public String getId() {
        return id;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getPhone() {
        return phone;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public int getCountyId() {
        return countyId;
    }

    public String getCountyName() {
        return countyName;
    }

    public int getTownId() {
        return townId;
    }

    public String getTownName() {
        return townName;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public String getAddressName() {
        return addressName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowEdit() {
        return showEdit;
    }

    public void setShowEdit(boolean showEdit) {
        this.showEdit = showEdit;
    }
}
