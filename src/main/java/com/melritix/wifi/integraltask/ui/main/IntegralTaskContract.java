/*
 * Defines the interfaces between the points task screen and its presenter. The presenter loads
 * sign-in info, signs the user in and passes a visibility value for showRed. The view renders
 * sign-in info, sign results, score additions and a popup animation.
 */
package com.melritix.wifi.integraltask.ui.main;

import com.melritix.wifi.base.BaseContract;
import com.melritix.wifi.integraltask.bean.SignResult;
import com.melritix.wifi.integraltask.bean.UserSignInfo;
import com.melritix.wifi.view.BasePopupWindow;

public interface IntegralTaskContract {

    interface View extends BaseContract.View<Presenter> {

        void goRule();

        void onUserStateChange();

        void refreshRv(UserSignInfo userSignInfo, boolean isRefresh);

        void back();

        void startPopAnim(android.view.View rvAnim, BasePopupWindow pw, int score);

        void addScore(int score, boolean isDouble);

        void showRed(int visibility);

        void popSignSuccess(SignResult signResult);

        void noNeedSign();
    }

    interface Presenter extends BaseContract.Presenter {

        void querySignInfo(String uid, boolean isRefresh);

        void showRed(int visibility);

        void sign(String uid);
    }
}
