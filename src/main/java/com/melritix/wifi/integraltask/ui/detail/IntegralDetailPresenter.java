/*
 * Fetches one page of points history from IntegralApi and routes the reply back to the view by
 * request type. The constructor binds itself to the view, and start and stop do nothing. No paging
 * state is kept here; the view holds the page index and passes it in on each call.
 */
package com.melritix.wifi.integraltask.ui.detail;

import android.content.Context;
import android.support.annotation.NonNull;

import com.melritix.wifi.base.BasePresenter;
import com.melritix.wifi.base.api.BaseObserver;
import com.melritix.wifi.base.api.SimpleCallBack;
import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.integraltask.api.IntegralApi;
import com.melritix.wifi.integraltask.bean.IntegralDetail;
import com.melritix.wifi.utils.RxSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntegralDetailPresenter extends BasePresenter implements IntegralDetailContract.Presenter {

    private IntegralDetailContract.View mView;
    private Context mContext;

    /**
     * Registers this presenter on the view, so the view can query as soon as the presenter exists.
     */
    public IntegralDetailPresenter(@NonNull Context context, @NonNull IntegralDetailContract.View mView) {
        this.mView = mView;
        this.mContext = context;
        this.mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void queryIntegralDetail(String uid, int index, final int type) {
        // Load-more asks for the page after the one the view reports, e.g. index 1 becomes pageNo
        // 2.
        if (type == 2) {
            index++;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("pageNo", index);
        map.put("pageSize", 20);
        ApiManager.getInitialize(IntegralApi.class).getScoreDetailList(map)
                .compose(RxSchedulers.<BaseBean<List<IntegralDetail>>>io_main()).subscribe(new BaseObserver(mContext, new SimpleCallBack<BaseBean<List<IntegralDetail>>>() {
            @Override
            public void onSuccess(BaseBean<List<IntegralDetail>> listBaseBean) throws Exception {
                List<IntegralDetail> data = listBaseBean.getBizContent();
                // Type 1 replaces the list; any other type, including 2, appends through
                // completeLoadMore.
                if (type == 1) {
                    mView.refreshRecord(listBaseBean.getBizContent(),listBaseBean.getTotal());
                } else {
                    mView.completeLoadMore(data,listBaseBean.getTotal());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Every failure goes to the view with no page change, so the view's index stays as
                // it was.
                mView.queryIntegralDetailFail();
            }
        }));
    }
}
