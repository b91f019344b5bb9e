/*
 * Defines the two sides of the user-info screen: the presenter saves the profile, starts a WX bind
 * and loads area data, and the view responds by closing, filling area choices or showing dialogs.
 */
package com.app.userinfo.auth.module.userinfo;

import com.app.userinfo.auth.api.bean.Area;
import com.melritix.wifi.base.BaseContract;
import com.melritix.wifi.bean.UserBean;

import java.util.List;

public interface UserInfoContract {
    interface Presenter extends BaseContract.Presenter {

        void updateUserInfo(UserBean userBean);

        void bindWX(String state);

        void queryArea();
    }
    interface View extends BaseContract.View<Presenter> {

        void quit();

        void initAreaInfo(List<Area> bizContent);

        void showQuitConfirmDialog();

        void showExchangeBindDialog();
    }
}
