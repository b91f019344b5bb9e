/*
 * Links the points screen to IntegralApi: it fetches the user's sign info and handles the daily
 * sign. querySignInfo hands each successful result to the view's refreshRv, passing isRefresh
 * through unchanged. sign chains two requests, first hasSign, then goSign only when the user has
 * not signed, and reports either popSignSuccess or noNeedSign. Both chains apply
 * RxSchedulers.io_main() and report through BaseObserver with a SimpleCallBack.
 */
package com.melritix.wifi.integraltask.ui.main;

import android.content.Context;
import android.support.annotation.NonNull;

import com.melritix.wifi.base.BasePresenter;
import com.melritix.wifi.base.api.BaseObserver;
import com.melritix.wifi.base.api.SimpleCallBack;
import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.integraltask.api.IntegralApi;
import com.melritix.wifi.integraltask.bean.SignResult;
import com.melritix.wifi.integraltask.bean.UserSignInfo;
import com.melritix.wifi.utils.RxSchedulers;

import io.reactivex.Single;
import io.reactivex.functions.Function;

public class IntegralTaskPresenter extends BasePresenter implements IntegralTaskContract.Presenter {

    private IntegralTaskContract.View mView;
    private Context mContext;

    public IntegralTaskPresenter(@NonNull Context mContext, @NonNull IntegralTaskContract.View mView) {
        this.mView = mView;
        this.mContext = mContext;
        // The presenter registers itself here, so it must be built before the fragment's init
        // calls mPresenter.
        mView.setPresenter(this);
    }

    @Override
    public void querySignInfo(String uid, final boolean isRefresh) {
        ApiManager.getInitialize(IntegralApi.class).queryUserSign(uid)
                .compose(RxSchedulers.<BaseBean<UserSignInfo>>io_main())
                .subscribe(new BaseObserver<BaseBean<UserSignInfo>>(mContext, new SimpleCallBack<BaseBean<UserSignInfo>>() {
                    @Override
                    public void onSuccess(BaseBean<UserSignInfo> responseBeanBaseBean) throws Exception {
                        // Only a successful response reaches the view; the returned UserSignInfo
                        // is passed on as given.
                        mView.refreshRv(responseBeanBaseBean.getBizContent(), isRefresh);
                    }

                }));
    }

    @Override
    public void sign(final String uid) {
        ApiManager.getInitialize(IntegralApi.class).hasSign(uid)
                .flatMap(new Function<BaseBean<Boolean>, Single<BaseBean<SignResult>>>() {
                    @Override
                    public Single<BaseBean<SignResult>> apply(BaseBean<Boolean> responseBeanBaseBean) throws Exception {
                        // The Boolean content is unboxed here, so false sends the goSign request.
                        if (!responseBeanBaseBean.getBizContent()) {
                            return ApiManager.getInitialize(IntegralApi.class).goSign(uid);
                        }
                        // Already signed: the view shows the login score popup instead of the sign
                        // result, and the chain ends with an empty result.
                        mView.noNeedSign();
                        // The placeholder has no content, so the success handler below shows no
                        // sign popup.
                        return Single.just(new BaseBean<SignResult>());
                    }
                })
                .compose(RxSchedulers.<BaseBean<SignResult>>io_main())
                .subscribe(new BaseObserver<BaseBean<SignResult>>(mContext, new SimpleCallBack<BaseBean<SignResult>>() {
                    @Override
                    public void onSuccess(BaseBean<SignResult> signResultBaseBean) throws Exception {
                        if (signResultBaseBean.getBizContent() != null) {
                            mView.popSignSuccess(signResultBaseBean.getBizContent());
                        }
                    }

        }));
    }

    @Override
    public void showRed(int visibility) {
        // Passes the visibility straight to the view's tab red dot.
        mView.showRed(visibility);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
