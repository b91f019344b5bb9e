/*
 * Request body for saving an address, filled through setters and convertData. convertData takes
 * the codes and names from the picker result, and getConvertAddressDetail turns the same data into
 * an AddressDetailBean for the rest of the app. It must be called after convertData for the names
 * to be set, otherwise they are null. The transient names are skipped by Gson serialization.
 */
package com.melritix.app.module.mall.api.bean;

import com.melritix.app.module.mall.address.select.selector.widget.SelectAddressDialog;

/**
 * 保存地址（address/modify 的请求体）；id 为空时新建
 */
public class SaveAddressRequest {
    private String id;
    private String uid;
    private String receiverName;
    private String phone;
    private String addressDetail;
    private int addressDept;
    private int provinceId;
    private int cityId;
    private int countyId;
    private int townId;
    /** 地区名称只用于 getConvertAddressDetail，不上传 */
    private transient String provinceName, cityName, countyName, townName;

    /**
     * 取选中的省市县镇：有地区对象时用它的 code，否则用 DisplaySelectorInfo 的 code 字段
     */
    public void convertData(SelectAddressDialog.DisplaySelectorInfo info) {
        // Example: a province object with code 11 and provinceCode -1 gives provinceId 11; with no
        // province object, provinceId takes the provinceCode value -1.
        provinceId = info.province != null ? info.province.code : info.provinceCode;
        cityId = info.city != null ? info.city.code : info.cityCode;
        countyId = info.county != null ? info.county.code : info.countyCode;
        townId = info.street != null ? info.street.code : info.streetCode;
        // A missing level gets an empty name, so the addressName join leaves it out rather than
        // inserting text for null; only the street level also guards against a null name.
        provinceName = info.province != null ? info.province.name : "";
        cityName = info.city != null ? info.city.name : "";
        countyName = info.county != null ? info.county.name : "";
        townName = info.street != null && info.street.name != null ? info.street.name : "";
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public void setAddressDept(int addressDept) {
        this.addressDept = addressDept;
    }

    /**
     * 保存后的地址，随 MallModifyAddrEvent 发出
     */
    public AddressDetailBean getConvertAddressDetail() {
        AddressDetailBean bean = new AddressDetailBean();
        bean.id = id;
        bean.receiverName = receiverName;
        bean.phone = phone;
        bean.provinceId = provinceId;
        bean.provinceName = provinceName;
        bean.cityId = cityId;
        bean.cityName = cityName;
        bean.countyId = countyId;
        bean.countyName = countyName;
        bean.townId = townId;
        bean.townName = townName;
        bean.addressDetail = addressDetail;
        // Names are joined with no separator: "P" + "C" + "X" + "" + "Room 1" gives "PCXRoom 1".
        bean.addressName = provinceName + cityName + countyName + townName + addressDetail;
        return bean;
    }
}
