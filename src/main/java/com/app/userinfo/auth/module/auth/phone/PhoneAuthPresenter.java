/*
 * Sends the three phone-verification requests for the view through Retrofit services obtained from
 * ApiManager. The constructor hands itself to the view through setPresenter, so creating it is
 * enough to wire the pair. getCode reports success to the view and shows server errors as toasts.
 * msgAuth stores the number before telling the view it succeeded, and reports failures through
 * msgAuthFail. audit sends its request and ignores both outcomes.
 */
package com.app.userinfo.auth.module.auth.phone;

import android.content.Context;

import com.app.userinfo.auth.api.UserInfoService;
import com.blankj.utilcode.util.ToastUtils;
import com.melritix.wifi.base.SPHelper;
import com.melritix.wifi.base.api.BaseService;
import com.melritix.wifi.base.api.CustomCallback;
import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.utils.DeviceUtil;

import retrofit2.Response;

public class PhoneAuthPresenter implements PhoneAuthContract.IPresenter {

    private Context mContext;
    private PhoneAuthContract.IView mView;

    public PhoneAuthPresenter(Context context, PhoneAuthContract.IView view) {
        this.mContext = context;
        this.mView = view;
        mView.setPresenter(this);
    }

    /**
     * Does nothing; all work begins from the view's calls.
     */
    @Override
    public void start() {

    }

    @Override
    public void getCode(final String phoneNum) {
        ApiManager.getInitialize(UserInfoService.class)
                .getMsgCode(phoneNum)
                .enqueue(new CustomCallback<BaseBean>(mContext) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        mView.getCodeSuccess();
                    }

                    @Override
                    public void onFail(String error) {
                        ToastUtils.showShort(error);
                    }
                });
    }

    //验证手机号和验证码是否一致
    @Override
    public void msgAuth(final String phoneNum, String smsCode) {
        ApiManager.getInitialize(UserInfoService.class)
                .msgAuth(phoneNum, smsCode, DeviceUtil.getMac(), SPHelper.getAp().getAp_sn())
                .enqueue(new CustomCallback<BaseBean>(mContext) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        // The number is saved before msgAuthSuccess, so code that runs after the
                        // view callback can read the verified number.
                        SPHelper.savePhone(phoneNum);

                        mView.msgAuthSuccess();
                    }

                    @Override
                    public void onFail(String error) {
                        mView.msgAuthFail();
                    }
                });
    }

    @Override
    public void audit(String auditUrl, String phoneNum) {
        ApiManager.getInitialize(BaseService.class)
                .audit(auditUrl, SPHelper.getAp().getAp_sn(), DeviceUtil.getMac(), phoneNum)
                .enqueue(new CustomCallback<BaseBean>(mContext) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {

                    }

                    @Override
                    public void onFail(String error) {

                    }
                });
    }
}
