/*
 * Runs the address list's network calls for one view and hands the results back to it. The
 * constructor registers the presenter with the view through setPresenter, so creating it is what
 * wires the pair. Both calls go out asynchronously through enqueue and report back only on
 * success.
 */
package com.melritix.app.module.mall.address.list;

import android.content.Context;

import com.melritix.app.module.api.CustomCallback;
import com.melritix.app.module.event.MallDeleteAddrEvent;
import com.melritix.app.module.mall.api.MallService;
import com.melritix.app.module.mall.api.bean.AddressDetailBean;
import com.melritix.app.module.mall.api.bean.BaseMallBean;
import com.melritix.app.module.manager.UserManager;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.base.manager.EventBusManager;

import java.util.List;

import retrofit2.Response;

public class AddressListPresenter implements AddressListContract.IPresenter {

    private final Context mContext;
    private final AddressListContract.IView mView;

    public AddressListPresenter(Context context, AddressListContract.IView view) {
        this.mContext = context;
        this.mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void queryAddressList() {
        ApiManager.getInitialize(MallService.class)
                .getAddressList(ApiManager.Platform, 1, 50, UserManager.getUserId())
                .enqueue(new CustomCallback<BaseMallBean<List<AddressDetailBean>>>(mContext) {
                    @Override
                    public void onSuccess(Response<BaseMallBean<List<AddressDetailBean>>> response) {
                        BaseMallBean<List<AddressDetailBean>> data = response.body();
                        // The body's bizContent list is passed on as it is, possibly null or
                        // empty; onQueryAddressList handles both cases.
                        mView.onQueryAddressList(data.getBizContent());
                    }

                    // On failure no callback reaches the view, so it stays as it was.
                    @Override
                    public void onFail(String errorMessage) {

                    }
                });
    }

    @Override
    public void deleteAddress(final String itemId) {
        ApiManager.getInitialize(MallService.class).deleteAddress(itemId).enqueue(new CustomCallback<BaseMallBean>(mContext) {
            @Override
            public void onSuccess(Response<BaseMallBean> response) {
                // The deleted id is broadcast first, and then the view reloads its list.
                EventBusManager.postEvent(new MallDeleteAddrEvent(itemId));
                mView.onDeleteAddressSuccess();
            }

            @Override
            public void onFail(String errorMessage) {
            }
        });
    }
}
