/*
 * Binds one AddressDetailBean to each row: name, phone, a selected or unselected icon, the full
 * address text and the edit panel's visibility, all read from the bean and its flags. The edit,
 * delete and panel views are registered so that their clicks reach the item-child listener the
 * fragment sets.
 */
package com.melritix.app.module.mall.address.list;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melritix.app.module.mall.R;
import com.melritix.app.module.mall.api.bean.AddressDetailBean;

public class AddressListAdapter extends BaseQuickAdapter<AddressDetailBean, BaseViewHolder> {

    public AddressListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressDetailBean item) {
        helper.setText(R.id.tv_addressee_name, item.getReceiverName())
                .setImageResource(R.id.iv_select, item.isSelected() ? R.drawable.mall_address_list_selected : R.drawable.mall_address_list_unselect)
                .setText(R.id.tv_addressee_mobile, item.getPhone())
                .setText(R.id.tv_addressee_address, getAddressDetail(item))
                .setGone(R.id.rl_edit, item.isShowEdit())
                .addOnClickListener(R.id.tv_edit)
                .addOnClickListener(R.id.tv_delete)
                .addOnClickListener(R.id.rl_edit);
    }

    /**
     * Treats a null or empty part as "" and joins the five parts with no separator. For example,
     * province "P", no city, county "C", no town and detail "D" give "PCD".
     */
    private String getAddressDetail(AddressDetailBean addressDetail) {
        String province = TextUtils.isEmpty(addressDetail.getProvinceName()) ? "" : addressDetail.getProvinceName();
        String city = TextUtils.isEmpty(addressDetail.getCityName()) ? "" : addressDetail.getCityName();
        String county = TextUtils.isEmpty(addressDetail.getCountyName()) ? "" : addressDetail.getCountyName();
        String township = TextUtils.isEmpty(addressDetail.getTownName()) ? "" : addressDetail.getTownName();
        String detailAddress = TextUtils.isEmpty(addressDetail.getAddressDetail()) ? "" : addressDetail.getAddressDetail();
        return province + city + county + township + detailAddress;
    }
}
