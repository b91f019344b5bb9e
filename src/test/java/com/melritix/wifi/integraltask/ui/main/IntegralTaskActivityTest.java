/*
 * Robolectric tests of sign-in on the points-task home. The first test opens the home logged out,
 * logs in by posting the login result, and checks that the home then signs in on its own, shows
 * the sign popup and adds the points to the header only when the popup closes. The second checks
 * that a second visit on the same day signs nothing: same popup, no toast, unchanged scores.
 * home() opens the screen through the manifest and waits for the seven-day sign grid, and
 * tearDown's closeAll() destroys every home still open.
 */
package com.melritix.wifi.integraltask.ui.main;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melritix.wifi.base.manager.ActivityShowManager;
import com.melritix.wifi.bean.UserBean;
import com.melritix.wifi.bean.UserInfoSp;
import com.melritix.wifi.integraltask.R;
import com.melritix.wifi.integraltask.bean.UserSignInfo;
import com.melritix.wifi.integraltask.view.SignSuccessPop;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import event.LoginResultEvet;
import testsupport.Login;
import testsupport.Wait;

import static com.melritix.wifi.integraltask.TaskFixture.closeAll;
import static com.melritix.wifi.integraltask.TaskFixture.open;
import static com.melritix.wifi.integraltask.TaskFixture.row;
import static com.melritix.wifi.integraltask.TaskFixture.score;
import static com.melritix.wifi.integraltask.TaskFixture.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntegralTaskActivityTest {
    private Backend backend;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        UserInfoSp.quit();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        closeAll();
        backend.stop();
        UserInfoSp.quit();
    }

    private static ActivityController<IntegralTaskActivity> home(Activity host) {
        ActivityShowManager.goIntegralMain(host);
        ActivityController<IntegralTaskActivity> c = open(host, IntegralTaskActivity.class);
        RecyclerView grid = c.get().findViewById(R.id.integral_sign);
        // The sign grid's seven items mark the screen as loaded.
        Wait.until(() -> grid.getAdapter().getItemCount() == 7);
        return c;
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void loggedOutHeaderThenLoginSignsInWithThePopupAndAddsTheScore() throws Exception {
        ActivityController<IntegralTaskActivity> c = home(host);
        IntegralTaskActivity a = c.get();
        // Logged out: the points info is hidden and the logged-out block shows instead.
        assertEquals(View.GONE, a.findViewById(R.id.integral_info).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.unlogin_rv_bottom).getVisibility());
        assertEquals("5", ((TextView) a.findViewById(R.id.integral_1)).getText().toString());
        RecyclerView grid = a.findViewById(R.id.integral_sign);
        assertEquals("1", ((TextView) row(grid, 0).findViewById(R.id.day)).getText().toString());
        a.findViewById(R.id.sign).performClick();
        // The sign button, with no user, starts the login screen by action.
        assertEquals("com.app.userinfo.auth.module.login.LoginActivity", shadowOf(a).getNextStartedActivity().getAction());

        // the login screen logs the phone in and announces it; the home signs in on its own (sgin/info answering
        // slowly, so an early sign-in would be counted in the header's score and again when the popup closes)
        backend.delay("/sgin/info", 1000);
        UserBean user = Login.as(backend, "13800000001");
        EventBus.getDefault().post(new LoginResultEvet(true, user));
        // The popup appears without any click: the home signs in after the login result arrives.
        Wait.until(() -> latestPopup() instanceof SignSuccessPop && latestPopup().isShowing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.integral_info).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.unlogin_rv_bottom).getVisibility());
        assertEquals("+5积分", ((TextView) latestPopup().getContentView().findViewById(R.id.integral)).getText().toString());
        // The server holds exactly one sign-in's 5 points.
        assertEquals(5, score(user.getUid()));
        Wait.until(() -> ((UserSignInfo.SignInfoBean) ((BaseQuickAdapter) grid.getAdapter()).getItem(0)).isSigned());
        Wait.idle(200);

        // the points go on the header's figure when the popup closes: header and stored score are the server's
        TextView header = a.findViewById(R.id.integral);
        // While the popup shows, the header still reads 0.
        assertEquals("0", header.getText().toString());
        latestPopup().dismiss();
        settle(1500);
        // After the popup closes the header reads 5, not 10, and the stored score matches the
        // server.
        assertEquals("5", header.getText().toString());
        assertEquals(5, UserInfoSp.read().getScore());
        // the login task waits in the history tab, which is shown, with its red dot
        assertEquals(1, ((ViewPager) a.findViewById(R.id.task)).getCurrentItem());
        Wait.until(() -> a.findViewById(R.id.red).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aSecondVisitOnTheSameDaySignsNothing() throws Exception {
        UserBean user = Login.as(backend, "13800000002");
        ActivityController<IntegralTaskActivity> first = home(host);
        // Already logged in, so the first visit signs in and shows the popup on its own.
        Wait.until(() -> latestPopup() instanceof SignSuccessPop);
        PopupWindow signed = latestPopup();
        signed.dismiss();
        settle(1500);
        // Destroyed by hand; closeAll() later skips it because it is already destroyed.
        first.pause().stop().destroy();
        // Reset so the null check below covers only the second visit.
        ShadowToast.reset();
        int local = UserInfoSp.read().getScore();

        ActivityController<IntegralTaskActivity> second = home(host);
        // Five idle turns of 100 ms give the second visit time to sign in, if it were going to.
        for (int i = 0; i < 5; i++) Wait.idle(100);
        // The latest popup is still the first visit's, so no new one was created.
        assertSame(signed, latestPopup());
        assertNull(ShadowToast.getLatestToast());
        assertEquals("5", ((TextView) second.get().findViewById(R.id.integral)).getText().toString());
        assertEquals(5, score(user.getUid()));
        assertEquals(local, UserInfoSp.read().getScore());
        assertFalse(latestPopup().isShowing());
        assertTrue(((UserSignInfo.SignInfoBean) ((BaseQuickAdapter) ((RecyclerView) second.get().findViewById(R.id.integral_sign))
                .getAdapter()).getItem(0)).isSigned());
    }
}
