/*
 * Defines the view and presenter pair for the address editor. The presenter saves a
 * SaveAddressRequest or loads an address by id, and reports back to the view through onSaveSuccess
 * or onQueryAddressDetail.
 */
package com.melritix.app.module.mall.address.edit;

import com.melritix.app.module.mall.api.bean.AddressDetailBean;
import com.melritix.app.module.mall.api.bean.SaveAddressRequest;
import com.melritix.app.toolkit.mvp.BasePresenter;
import com.melritix.app.toolkit.mvp.BaseView;

public interface EditAddressContract {
    interface IView extends BaseView<IPresenter> {

        void onSaveSuccess();

        /**
         * 加载地址详情完成
         */
        void onQueryAddressDetail(AddressDetailBean bean);
    }

    interface IPresenter extends BasePresenter {

        void saveAddress(SaveAddressRequest request);

        void queryAddressDetail(String addressId);
    }
}
