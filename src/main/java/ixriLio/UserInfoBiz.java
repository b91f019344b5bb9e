/*
 * User service contract that UserInfoApplicationLike registers in Router under this interface's
 * simple name.
 */
package ixriLio;

import android.content.Context;

import com.melritix.wifi.bean.UserBean;

public interface UserInfoBiz {

    UserBean getUserBean();

    void changeScore(int score);

    void reduceScore(int score);

    void addScore(int score);

    void refreshUserInfo(Context mContext);
}
