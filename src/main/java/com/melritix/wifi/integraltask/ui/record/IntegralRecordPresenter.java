/*
 * Fetches one page of 20 cash records for the current user and routes the result to the view. The
 * user id comes from the UserInfoBiz service, which Router looks up by its simple class name. The
 * request is composed with RxSchedulers.io_main and observed through BaseObserver, and flag
 * decides which view callback receives the outcome.
 */
package com.melritix.wifi.integraltask.ui.record;

import android.content.Context;
import android.support.annotation.NonNull;

import applicationlike.Router;

import ixriLio.UserInfoBiz;

import com.melritix.wifi.base.BasePresenter;
import com.melritix.wifi.base.api.BaseObserver;
import com.melritix.wifi.base.api.SimpleCallBack;
import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.integraltask.api.IntegralApi;
import com.melritix.wifi.integraltask.bean.RecordBean;
import com.melritix.wifi.utils.RxSchedulers;

import java.util.List;

public class IntegralRecordPresenter extends BasePresenter implements IntegralRecordContract.Presenter {
    private IntegralRecordContract.View mView;
    private Context mContext;


    public IntegralRecordPresenter(@NonNull Context context, @NonNull IntegralRecordContract.View view) {
        mView = view;
        mContext = context;
        // Construction wires both directions, so the view holds this presenter before it can call
        // queryRecord.
        mView.setPresenter(this);
    }

    @Override
    public void queryRecord(int index, final int flag) {
        UserInfoBiz userInfoBiz = (UserInfoBiz) Router.getInstance().getService(UserInfoBiz.class.getSimpleName());
        // Load-more receives the last loaded page and asks for the next one: an index of 3
        // requests page 4. A refresh uses the index as given.
        if (flag == 2) {//加载更多
            index = index + 1;
        }
        ApiManager.getInitialize(IntegralApi.class)
                .getCashRecord(userInfoBiz.getUserBean().getUid(), 20, index)
                .compose(RxSchedulers.<BaseBean<List<RecordBean>>>io_main())
                .subscribe(new BaseObserver<>(mContext, new SimpleCallBack<BaseBean<List<RecordBean>>>() {
                    @Override
                    public void onSuccess(BaseBean<List<RecordBean>> listBaseBean) throws Exception {
                        List<RecordBean> recordBeans = listBaseBean.getBizContent();
                        // Flag 1 replaces the list; any other flag is treated as load-more and
                        // appended. Both paths pass the server's total for the end-of-data check.
                        if (flag == 1) {
                            mView.refreshRecord(listBaseBean.getBizContent(), listBaseBean.getTotal());
                        } else {
                            mView.completeLoadMore(recordBeans, listBaseBean.getTotal());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Any failure only ends the spinners and leaves the view's page index
                        // untouched.
                        mView.queryRecordFail();
                    }
                }));
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
