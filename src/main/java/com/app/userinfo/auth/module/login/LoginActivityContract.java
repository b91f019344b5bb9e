/*
 * Pairs the login screen with its presenter: the presenter requests SMS codes and logs in, and the
 * view starts a countdown once a code is sent and reports a failed login.
 */
package com.app.userinfo.auth.module.login;

import com.melritix.wifi.base.BaseContract;

public interface LoginActivityContract {

    interface View extends BaseContract.View<Presenter> {

        void startCountDown();

        void verifyFail();
    }

    interface Presenter extends BaseContract.Presenter {
        void getVerifyCode(String phone);

        /**
         * @param phone 手机号
         * @param code  短信验证码
         */
        void login(String phone,String code);
    }
}
