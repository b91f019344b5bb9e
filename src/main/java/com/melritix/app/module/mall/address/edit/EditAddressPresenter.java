/*
 * Connects the address edit view to the mall service. It registers itself with the view on
 * construction, loads one address by id and hands the result back, and sends save requests. On a
 * successful save it notifies the view and then posts a MallModifyAddrEvent. Both onFail handlers
 * here are empty, so failures get only whatever CustomCallback does.
 */
package com.melritix.app.module.mall.address.edit;

import android.content.Context;

import com.melritix.app.module.api.CustomCallback;
import com.melritix.app.module.event.MallModifyAddrEvent;
import com.melritix.app.module.mall.api.MallService;
import com.melritix.app.module.mall.api.bean.AddressDetailBean;
import com.melritix.app.module.mall.api.bean.BaseMallBean;
import com.melritix.app.module.mall.api.bean.SaveAddressRequest;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.base.manager.EventBusManager;

import retrofit2.Response;

public class EditAddressPresenter implements EditAddressContract.IPresenter {
    /**
     * 上下文
     */
    private final Context mContext;

    /**
     * 视图
     */
    private final EditAddressContract.IView mView;

    public EditAddressPresenter(Context context, EditAddressContract.IView view) {
        this.mContext = context;
        this.mView = view;
        // Hands itself to the view during construction, which is how the fragment's mPresenter
        // gets assigned.
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void queryAddressDetail(String id) {
        ApiManager.getInitialize(MallService.class).getAddressDetail(id).enqueue(new CustomCallback<BaseMallBean<AddressDetailBean>>(mContext) {
            @Override
            public void onSuccess(Response<BaseMallBean<AddressDetailBean>> response) {
                // The view ignores a null bean, so an empty bizContent leaves the form untouched.
                AddressDetailBean detailBean = response.body().getBizContent();
                mView.onQueryAddressDetail(detailBean);
            }

            @Override
            public void onFail(String failMsg) {

            }

        });
    }

    @Override
    public void saveAddress(final SaveAddressRequest saveAddressRequest) {
        ApiManager.getInitialize(MallService.class).modifyAddress(saveAddressRequest).enqueue(new CustomCallback<BaseMallBean>(mContext) {
            @Override
            public void onSuccess(Response<BaseMallBean> response) {
                mView.onSaveSuccess();
                // The event carries the request's converted address detail and is posted after
                // onSaveSuccess has already finished the activity.
                EventBusManager.postEvent(new MallModifyAddrEvent(saveAddressRequest.getConvertAddressDetail()));
            }

            @Override
            public void onFail(String failMsg) {

            }
        });
    }
}
