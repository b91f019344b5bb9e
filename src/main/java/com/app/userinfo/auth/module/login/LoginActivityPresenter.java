/*
 * Runs the two network requests behind the login screen. getVerifyCode rejects an empty phone with
 * a toast; otherwise it enqueues the code request and starts the view's countdown on success.
 * login sends the phone and code through an Rx chain: on success it posts LoginResultEvet(true,
 * user), which LoginActivity handles, and on failure it tells the view and posts
 * LoginResultEvet(false). The constructor registers the presenter with the view.
 */
package com.app.userinfo.auth.module.login;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.app.userinfo.R;
import com.app.userinfo.auth.api.UserInfoService;
import com.melritix.wifi.base.BasePresenter;
import com.melritix.wifi.base.api.BaseObserver;
import com.melritix.wifi.base.api.CustomCallback;
import com.melritix.wifi.base.api.SimpleCallBack;
import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.bean.UserBean;
import com.melritix.wifi.utils.RxSchedulers;
import com.melritix.wifi.utils.ToastUtil;

import event.LoginResultEvet;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class LoginActivityPresenter extends BasePresenter implements LoginActivityContract.Presenter {

    private Context mContext;
    private LoginActivityContract.View mView;

    public LoginActivityPresenter(@NonNull Context context, @NonNull LoginActivityContract.View view) {
        this.mView = view;
        this.mContext = context;
        // Registering here means the view has its presenter as soon as the presenter exists.
        this.mView.setPresenter(this);
    }

    @Override
    public void getVerifyCode(String phone) {
        // TextUtils.isEmpty is true for null or ""; a phone made only of spaces has already been
        // trimmed to "" by the fragment.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.user_info_phone_hint));
            return;
        }

        ApiManager.getInitialize(UserInfoService.class).getMsgCode(phone).enqueue(new CustomCallback<BaseBean>(mContext) {
            @Override
            public void onSuccess(Response<BaseBean> response) {
                mView.startCountDown();
            }

            @Override
            public void onFail(String str) {

            }
        });
    }

    @Override
    public void login(String phone,String code) {
        ApiManager.getInitialize(UserInfoService.class).login(phone,code).compose(RxSchedulers.io_main())
                .subscribe(new BaseObserver(mContext, new SimpleCallBack<BaseBean<UserBean>>() {
                    @Override
                    public void onSuccess(BaseBean<UserBean> bean) throws Exception {
                        // getBizContent holds the user that LoginActivity writes to UserInfoSp.
                        EventBus.getDefault().post(new LoginResultEvet(true,bean.getBizContent()));
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // The base failure handling runs first; the view then shows its failure
                        // toast, and the false result is posted.
                        super.onFailure(e);
                        mView.verifyFail();
                        EventBus.getDefault().post(new LoginResultEvet(false));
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
