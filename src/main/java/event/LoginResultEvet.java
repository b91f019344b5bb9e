/*
 * Carries a login outcome and, optionally, the user. The one-argument constructor leaves userBean
 * null, so receivers must check getUserBean before using it.
 */
package event;

import com.melritix.wifi.bean.UserBean;

/**
 * 登录结果事件
 */
public class LoginResultEvet {
    private boolean result;
    private UserBean userBean;

    public LoginResultEvet(boolean result) {
        this.result = result;
    }

    public LoginResultEvet(boolean result, UserBean userBean) {
        this.result = result;
        this.userBean = userBean;
    }

    public boolean isResult() {
        return result;
    }

    public UserBean getUserBean() {
        return userBean;
    }
}
