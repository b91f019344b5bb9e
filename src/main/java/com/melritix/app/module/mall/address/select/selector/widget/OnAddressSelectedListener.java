/*
 * Callback that delivers a chosen address as four levels, province, city, county and street,
 * together in a single call.
 */
package com.melritix.app.module.mall.address.select.selector.widget;

import com.melritix.app.module.mall.address.select.selector.bean.City;
import com.melritix.app.module.mall.address.select.selector.bean.County;
import com.melritix.app.module.mall.address.select.selector.bean.Province;
import com.melritix.app.module.mall.address.select.selector.bean.Street;

/**
 * 选择地址回调
 */
public interface OnAddressSelectedListener {

    void onAddressSelected(Province province, City city, County county, Street street);
}
