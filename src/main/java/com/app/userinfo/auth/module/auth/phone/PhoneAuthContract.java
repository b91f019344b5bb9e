package com.app.userinfo.auth.module.auth.phone;

import com.melritix.app.toolkit.mvp.BasePresenter;
import com.melritix.app.toolkit.mvp.BaseView;

/**
 * MVP contract for phone verification. The presenter hands itself to the view through
 * setPresenter, and the view forwards user actions to it.
 */
public interface PhoneAuthContract {

    interface IView extends BaseView<IPresenter> {
        /**
         * 获取验证码成功
         */
        void getCodeSuccess();

        /**
         * 手机认证成功
         */
        void msgAuthSuccess();

        /**
         * 手机认证失败
         */
        void msgAuthFail();

    }

    /**
     * audit is called only after a successful msgAuth, and its result never reaches the view.
     */
    interface IPresenter extends BasePresenter {
        /**
         * 获取验证码
         * @param phoneNum 手机号
         */
        void getCode(String phoneNum);

        /**
         * 手机认证
         * @param phoneNum 手机号
         * @param code 验证码
         */
        void msgAuth(String phoneNum, String code);

        /**
         * 审计
         * @param url
         * @param phoneNum
         */
        void audit(String url, String phoneNum);

    }
}
