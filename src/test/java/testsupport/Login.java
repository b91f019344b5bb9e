/*
 * Runs blocking on the caller's thread: getMsgCode, then login with backend.smsCode(phone), then
 * UserInfoSp.write.
 */
package testsupport;

import com.app.userinfo.auth.api.UserInfoService;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.bean.UserBean;
import com.melritix.wifi.bean.UserInfoSp;

import backend.Backend;

/** Logs a phone in through the app's own login service, with the code the stand-in "sent", and stores the user
 *  as LoginActivity does. */
public final class Login {
    private Login() {
    }

    public static UserBean as(Backend backend, String phone) throws Exception {
        UserInfoService service = ApiManager.getInitialize(UserInfoService.class);
        // Must come before smsCode, so the backend has a code for this phone to hand back.
        service.getMsgCode(phone).execute();
        UserBean user = service.login(phone, backend.smsCode(phone)).blockingGet().getBizContent();
        UserInfoSp.write(user);
        return user;
    }
}
