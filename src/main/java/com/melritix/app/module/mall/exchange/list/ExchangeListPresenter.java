/*
 * Fetches exchange-record pages and confirms receipt through MallService for the current user,
 * then reports back to the view. Each list request asks for PAGE_SIZE rows of the given page. On
 * success, the body's biz content goes straight to the view even when it is null. On failure, the
 * view is only signalled, so it can roll back its page counter. Creating the presenter is enough
 * to wire both sides.
 */
package com.melritix.app.module.mall.exchange.list;

import android.content.Context;

import com.melritix.app.module.api.CustomCallback;
import com.melritix.app.module.constant.MallConstants;
import com.melritix.app.module.mall.api.MallService;
import com.melritix.app.module.mall.api.bean.BaseMallBean;
import com.melritix.app.module.mall.api.bean.MallOrderBean;
import com.melritix.app.module.manager.UserManager;
import com.melritix.wifi.base.manager.ApiManager;

import java.util.List;

import retrofit2.Response;

public class ExchangeListPresenter implements ExchangeListContract.IPresenter {

    private final Context mContext;
    private final ExchangeListContract.IView mView;

    public ExchangeListPresenter(Context context, ExchangeListContract.IView view) {
        mContext = context;
        mView = view;
        // The view holds this presenter before any request is made.
        view.setPresenter(this);
    }

    @Override
    public void queryExchangeList(int page) {
        MallService mallService = ApiManager.getInitialize(MallService.class);
        mallService.queryExchangeList(page, MallConstants.RecyclerCount.PAGE_SIZE, UserManager.getUserId())
                .enqueue(new CustomCallback<BaseMallBean<List<MallOrderBean>>>(mContext) {
                    @Override
                    public void onSuccess(Response<BaseMallBean<List<MallOrderBean>>> response) {
                        List<MallOrderBean> mallOrderBeans = response.body().getBizContent();
                        mView.onQueryExchangeList(mallOrderBeans);
                    }

                    @Override
                    public void onFail(String message) {
                        mView.onQueryExchangeListFail();
                    }
                });
    }

    @Override
    public void confirmReceive(final String orderId) {
        // This call uses the base-module CustomCallback with a true flag, unlike the list query.
        // Its onFail does not call the view, so after a failed confirmation the row keeps
        // WAITING_RECEIVE and its button.
        ApiManager.getInitialize(MallService.class)
                .onConfirmDeliveryGoods(orderId, UserManager.getUserId())
                .enqueue(new com.melritix.wifi.base.api.CustomCallback<BaseMallBean>(mContext, true) {
                    @Override
                    public void onSuccess(Response<BaseMallBean> response) {
                        mView.onConfirmReceiveSuccess(orderId);
                    }

                    @Override
                    public void onFail(String message) {

                    }
                });
    }

    @Override
    public void start() {

    }
}
