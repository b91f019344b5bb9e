/*
 * Implements the user service on top of UserInfoSp: reads return the stored bean, score changes
 * read the stored score and write the new total back, and refreshUserInfo fetches the user from
 * the server, stores it and posts LoginUserSaveEvent.
 */
package com.app.userinfo.auth;

import android.content.Context;
import android.text.TextUtils;

import ixriLio.UserInfoBiz;

import com.app.userinfo.auth.api.UserInfoService;
import com.melritix.wifi.base.api.BaseObserver;
import com.melritix.wifi.base.api.SimpleCallBack;
import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.bean.UserBean;
import com.melritix.wifi.bean.UserInfoSp;
import com.melritix.wifi.utils.RxSchedulers;

import event.LoginUserSaveEvent;

public class UserInfoBizImpl implements UserInfoBiz {
    @Override
    public UserBean getUserBean() {
        return UserInfoSp.read();
    }

    @Override
    public void changeScore(int score) {
        UserInfoSp.changeScore(score);
    }

    @Override
    public void reduceScore(int score) {
        // Read then write, with no lower bound: a stored 100 with reduceScore(30) writes 70, and
        // with reduceScore(150) writes -50.
        UserInfoSp.changeScore(UserInfoSp.read().getScore() - score);
    }

    @Override
    public void addScore(int score) {
        UserInfoSp.changeScore(UserInfoSp.read().getScore() + score);
    }

    @Override
    public void refreshUserInfo(Context mContext) {
        // Without a stored uid no request is made and no event is posted.
        if (!TextUtils.isEmpty(UserInfoSp.read().getUid())) {
            ApiManager.getInitialize(UserInfoService.class).getUserInfo(UserInfoSp.read().getUid())
                    .compose(RxSchedulers.<BaseBean<UserBean>>io_main())
                    .subscribe(new BaseObserver(mContext, new SimpleCallBack<BaseBean<UserBean>>() {
                        @Override
                        public void onSuccess(BaseBean<UserBean> t) throws Exception {
                            UserBean bean = t.getBizContent();
                            if (bean != null) {
                                //保存用户信息
                                UserInfoSp.write(bean);
                            }
                            // Posted even when the reply carries no user bean, so listeners are
                            // notified after every successful reply.
                            EventBusManager.postEvent(new LoginUserSaveEvent());
                        }
                    }));
        }
    }
}
