/*
 * Loads one exchange order and confirms its receipt through the mall API, then passes the results
 * to the view. The activity's setPresenter calls start(), so the detail request is queued while
 * the presenter is still being built. A successful confirm posts the order id on the event bus,
 * then tells the view to redraw the order as finished.
 */
package com.melritix.app.module.mall.exchange.detail;

import android.content.Context;

import com.melritix.app.module.event.MallConfirmDeliveryGoodsEvent;
import com.melritix.app.module.mall.api.MallService;
import com.melritix.app.module.mall.api.bean.BaseMallBean;
import com.melritix.app.module.mall.api.bean.MallOrderBean;
import com.melritix.app.module.manager.UserManager;
import com.melritix.wifi.base.api.CustomCallback;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.base.manager.EventBusManager;

import retrofit2.Call;
import retrofit2.Response;

public class ExchangePresenter implements ExchangeContract.Presenter {

    private Context mContext;
    private ExchangeContract.View mView;
    private String mId;

    public ExchangePresenter(Context context, ExchangeContract.View view, String id) {
        mContext = context;
        mView = view;
        mId = id;
        // Runs last, after the fields are set, because the view calls start() straight away.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        Call<BaseMallBean<MallOrderBean>> call = ApiManager.getInitialize(MallService.class)
                .getOrderDetail(mId);
        call.enqueue(new CustomCallback<BaseMallBean<MallOrderBean>>(mContext, true) {
            @Override
            public void onSuccess(Response<BaseMallBean<MallOrderBean>> response) {
                // A null biz content reaches showOrder, which ignores it.
                MallOrderBean mallOrderBean = response.body().getBizContent();
                mView.showOrder(mallOrderBean);
            }

            @Override
            public void onFail(String errorMessage) {

            }
        });
    }

    @Override
    public void onConfirm(final String orderId) {
        // The current user's id is sent together with the order id.
        Call<BaseMallBean> call = ApiManager.getInitialize(MallService.class)
                .onConfirmDeliveryGoods(orderId, UserManager.getUserId());
        call.enqueue(new CustomCallback<BaseMallBean>(mContext, true) {
            @Override
            public void onSuccess(Response<BaseMallBean> response) {
                EventBusManager.postEvent(new MallConfirmDeliveryGoodsEvent(orderId));
                mView.showConfirmSuccess();
            }

            @Override
            public void onFail(String errorMessage) {
                mView.showConfirmFail();
            }
        });
    }
}
