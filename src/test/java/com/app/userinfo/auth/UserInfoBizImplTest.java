/*
 * Exercises the UserInfoBiz service from Router against a local Backend. refreshUserInfo must
 * replace the stored user with the server's copy and announce this with LoginUserSaveEvent. Score
 * changes must update both the in-memory user and the stored one. Each test starts with the stored
 * login cleared and this instance subscribed to the event bus.
 */
package com.app.userinfo.auth;

import android.app.Application;

import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.bean.UserBean;
import com.melritix.wifi.bean.UserInfoSp;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import applicationlike.Router;
import backend.Backend;
import event.LoginUserSaveEvent;
import ixriLio.UserInfoBiz;
import testsupport.Login;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserInfoBizImplTest {

    private Backend backend;
    private UserInfoBiz biz;
    /**
     * Counts LoginUserSaveEvent posts; the refresh test waits until it reaches 1.
     */
    private int saves;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        UserInfoSp.quit();
        biz = (UserInfoBiz) Router.getInstance().getService("UserInfoBiz");
        EventBusManager.register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps this instance from receiving events posted by later tests.
        EventBusManager.unregister(this);
        backend.stop();
    }

    @Subscribe
    public void on(LoginUserSaveEvent event) {
        saves++;
    }

    @Test
    public void refreshUserInfoStoresTheServersUserAndAnnouncesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserBean user = Login.as(backend, "13800000011");
        // The local copy gets a nickname the server does not have, so matching nicknames
        // afterwards can only come from the refresh.
        UserBean stale = UserInfoSp.readLocal();
        stale.setNickname("stale");
        UserInfoSp.write(stale);
        biz.refreshUserInfo(app);
        Wait.until(() -> saves == 1);
        assertEquals(user.getNickname(), biz.getUserBean().getNickname());
        assertEquals(user.getNickname(), UserInfoSp.readLocal().getNickname());
    }

    @Test
    public void scoreChangesAreStoredAndAddAndReduceWorkOnTheStoredScore() {
        // changeScore sets the value outright, while add and reduce work from the stored value:
        // 100 + 25 = 125, then 125 - 30 = 95, and 95 is also what the local store holds.
        biz.changeScore(100);
        biz.addScore(25);
        assertEquals(125, biz.getUserBean().getScore());
        biz.reduceScore(30);
        assertEquals(95, biz.getUserBean().getScore());
        assertEquals(95, UserInfoSp.readLocal().getScore());
    }
}
