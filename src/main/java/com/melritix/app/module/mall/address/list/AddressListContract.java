/*
 * Pairs the address list view with its presenter: the presenter loads or deletes addresses and
 * reports back through onQueryAddressList and onDeleteAddressSuccess.
 */
package com.melritix.app.module.mall.address.list;

import com.melritix.app.module.mall.api.bean.AddressDetailBean;
import com.melritix.app.toolkit.mvp.BaseView;

import java.util.List;

/**
 * des: 地址列表contract类
 */
public interface AddressListContract {
    interface IView extends BaseView<IPresenter> {

        void onQueryAddressList(List<AddressDetailBean> list);

        void onDeleteAddressSuccess();
    }

    interface IPresenter {
        void queryAddressList();

        void deleteAddress(String itemId);
    }
}
