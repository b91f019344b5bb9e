/*
 * Binds the user service to Router: on create it registers a new UserInfoBizImpl under
 * UserInfoBiz's simple class name, and on stop it removes that key.
 */
package com.app.userinfo.auth;

import applicationlike.IApplicationLike;
import applicationlike.Router;

import ixriLio.UserInfoBiz;

public class UserInfoApplicationLike implements IApplicationLike {
    @Override
    public void onCreate() {
        Router.getInstance().addService(UserInfoBiz.class.getSimpleName(), new UserInfoBizImpl());
    }

    @Override
    public void onStop() {
        Router.getInstance().removeService(UserInfoBiz.class.getSimpleName());
    }
}
