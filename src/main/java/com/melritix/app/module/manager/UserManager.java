/*
 * Exposes the current user's login state, id, avatar URL and nickname by fetching the user bean
 * from a service looked up in Router by the simple name of UserInfoBiz. Every getter fetches anew,
 * so results track whatever the service holds at call time, and each falls back to an empty string
 * when no user is present.
 */
package com.melritix.app.module.manager;

import android.text.TextUtils;

import applicationlike.Router;

import ixriLio.UserInfoBiz;

import com.melritix.wifi.bean.UserBean;

public class UserManager {
    public static boolean isLogin() {
        UserBean userBean = getUser();
        // Logged in needs both a user object and a non-empty uid, so a user bean whose uid is null
        // or "" counts as logged out.
        return !(userBean == null || TextUtils.isEmpty(getUserId()));
    }

    public static UserBean getUser() {
        UserInfoBiz userInfoBiz = (UserInfoBiz) Router.getInstance().getService(UserInfoBiz.class.getSimpleName());
        return userInfoBiz.getUserBean();
    }

    public static String getUserId() {
        UserBean user = getUser();
        return user == null ? "" : user.getUid();
    }

    public static String getWxAvatar() {
        UserBean user = getUser();
        return user != null ? user.getHeadImgUrl() : "";
    }

    public static String getWxNickName() {
        UserBean user = getUser();
        return user != null ? user.getNickname() : "";
    }
}
