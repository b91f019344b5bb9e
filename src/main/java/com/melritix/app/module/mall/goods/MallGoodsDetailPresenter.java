/*
 * Talks to the mall service for one product id. start loads the detail with the platform and
 * current user id and hands the result to showDetail. onExchange posts the exchange with an
 * address and reports success or failure back to the view. The constructor registers itself with
 * the view, which triggers the first load.
 */
package com.melritix.app.module.mall.goods;

import android.content.Context;

import com.melritix.app.module.mall.api.MallService;
import com.melritix.app.module.mall.api.bean.BaseMallBean;
import com.melritix.app.module.mall.api.bean.MallGoodsDetailBean;
import com.melritix.app.module.manager.UserManager;
import com.melritix.wifi.base.api.CustomCallback;
import com.melritix.wifi.base.manager.ApiManager;

import retrofit2.Response;

/**
 * [积分商城] 商品详情
 */
public class MallGoodsDetailPresenter implements MallGoodsDetailContract.Presenter {

    private Context mContext;

    private MallGoodsDetailContract.View mView;

    private String mId;

    public MallGoodsDetailPresenter(Context context, MallGoodsDetailContract.View view, String id) {
        mContext = context;
        mView = view;
        mId = id;
        // Must be called last: the view calls start from setPresenter, so the id must already be
        // stored.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        ApiManager.getInitialize(MallService.class)
                .getGoodsDetail(mId, ApiManager.Platform, UserManager.getUserId())
                .enqueue(new CustomCallback<BaseMallBean<MallGoodsDetailBean>>(mContext, true) {
                    @Override
                    public void onSuccess(Response<BaseMallBean<MallGoodsDetailBean>> response) {
                        // The body's business content may be null; showDetail ignores a null bean.
                        MallGoodsDetailBean bean = response.body().getBizContent();
                        mView.showDetail(bean);
                    }

                    // Load failures are not reported, so the page keeps what it showed before.
                    @Override
                    public void onFail(String message) {

                    }
                });
    }

    @Override
    public void onExchange(String addressId) {
        ApiManager.getInitialize(MallService.class)
                .onExchange(mId, addressId, UserManager.getUserId())
                .enqueue(new CustomCallback<BaseMallBean<Integer>>(mContext, true, false) {
                    @Override
                    public void onSuccess(Response<BaseMallBean<Integer>> response) {
                        // The returned Integer is passed on as is to the view, which opens the
                        // result page with it.
                        mView.exchangeSuccess(response.body().getBizContent());
                    }

                    @Override
                    public void onFail(String message) {
                        mView.exchangeFail(message);
                    }
                });
    }

}
