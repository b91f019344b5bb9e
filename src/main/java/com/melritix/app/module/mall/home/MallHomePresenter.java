/*
 * Loads goods pages and the user's score for the mall home view. Construction binds the presenter
 * to the view. start fetches the page held in mPage and advances it only after a successful
 * response, so repeated calls walk through the pages in order.
 */
package com.melritix.app.module.mall.home;

import android.content.Context;

import applicationlike.Router;

import ixriLio.IntegralTaskBiz;

import com.melritix.app.module.constant.MallConstants;
import com.melritix.app.module.mall.api.MallService;
import com.melritix.app.module.mall.api.bean.BaseMallBean;
import com.melritix.app.module.mall.api.bean.MallGoodsBean;
import com.melritix.app.module.manager.UserManager;
import com.melritix.wifi.base.api.CustomCallback;
import com.melritix.wifi.base.api.SimpleCallBack;
import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.base.manager.ApiManager;

import java.util.List;

import retrofit2.Response;

public class MallHomePresenter implements MallHomeContract.Presenter {

    /**
     * Next page to request; it goes up by one after each successful page.
     */
    private int mPage = MallConstants.RecyclerCount.FIRST_PAGE;
    private int mItemCount = MallConstants.RecyclerCount.PAGE_SIZE;
    private Context mContext;
    private MallHomeContract.View mView;

    public MallHomePresenter(Context mContext, MallHomeContract.View mView) {
        this.mContext = mContext;
        this.mView = mView;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        ApiManager.getInitialize(MallService.class).getGoodsList(ApiManager.Platform, mPage, mItemCount).enqueue(new CustomCallback<BaseMallBean<List<MallGoodsBean>>>(mContext, true) {
            @Override
            public void onSuccess(Response<BaseMallBean<List<MallGoodsBean>>> response) {
                List<MallGoodsBean> mallGoodsBeans = response.body().getBizContent();
                // A null list, or one shorter than the page size, marks the end; with a page size
                // of 10, a response of 7 items ends paging.
                boolean lastPage = mallGoodsBeans == null || (mallGoodsBeans != null && mallGoodsBeans.size() < mItemCount);
                mView.showGoodsList(mallGoodsBeans, lastPage);
                mPage++;
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    @Override
    public void loadScore() {
        ((IntegralTaskBiz) Router.getInstance().getService(IntegralTaskBiz.class.getSimpleName())).getUserScore(mContext, UserManager.getUserId(), new SimpleCallBack<BaseBean<Integer>>(){

            @Override
            public void onSuccess(BaseBean<Integer> response) throws Exception {
                mView.showScore(response.getBizContent());
            }
        });
    }
}
