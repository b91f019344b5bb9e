/*
 * Robolectric tests for the Mine tab inside MainActivity. setUp grants permissions, starts
 * MainActivity from a host activity and taps Mine, so every test starts with MineFragment showing.
 * view() and text() look up views inside the fragment tagged MineFragment; tap() clicks a view and
 * returns the class or action of the screen it starts after checking it resolves; popups()
 * searches every window for a view id. All controllers go into screens, and tearDown destroys them
 * newest first. The tests cover the logged-out and logged-in headers and entries, the daily task
 * popup, the login-score popup, and the invite web page with its headers and HostApp bridge.
 */
package com.melritix.wifi.modules.main.about;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.userinfo.auth.module.about.AboutActivity;
import com.app.userinfo.auth.module.login.LoginActivity;
import com.app.userinfo.auth.module.userinfo.UserInfoActivity;
import com.melritix.app.module.mall.home.MallHomeActivity;
import com.melritix.app.module.mall.withdraw.ScoreWithdrawActivity;
import com.melritix.wifi.R;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.bean.ShareEvent;
import com.melritix.wifi.bean.UserBean;
import com.melritix.wifi.bean.UserInfoSp;
import com.melritix.wifi.modules.main.MainActivity;
import com.melritix.wifi.view.AdvancedWebView;
import com.melritix.wifi.web.WebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import backend.Backend;
import event.LoginResultEvet;
import testsupport.Login;
import testsupport.Wait;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    /**
     * Kept as a string because the task screen is started by action; it is compared with actions,
     * not component names.
     */
    private static final String TASKS = "com.melritix.wifi.integraltask.ui.main.IntegralTaskActivity";
    private Backend backend;
    private Application app;
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Also held in screens; kept separately for view lookups and pause/resume.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, // as the splash left them
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The host is the first entry in screens, so tearDown destroys it last.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        screens.add(host);
        MainActivity.start(host.get());
        // Consuming the Intent here leaves getNextStartedActivity to see only Intents that the
        // tests cause.
        main = open(MainActivity.class, shadowOf(app).getNextStartedActivity());
        // Every helper below relies on MineFragment already having a view.
        main.get().findViewById(R.id.tabbutton_mine).performClick();
        Wait.idle(0);
    }

    @After
    public void tearDown() {
        // Newest first, so each screen is destroyed before the one that started it.
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).pause().stop().destroy();
        backend.stop();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c;
    }

    private View view(int id) {
        // Looked up on every call, so the result reflects the fragment's current view after a
        // pause and resume.
        return main.get().getSupportFragmentManager().findFragmentByTag("MineFragment").getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Taps a view and returns the screen it opens, checked against the manifest. */
    private String tap(int id) {
        view(id).performClick();
        // Each tap consumes exactly one started Intent; screens reached by action, such as the
        // strategy and task entries, are reported by their action.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    /** The views with this id in the popup windows showing. */
    private List<View> popups(int id) {
        List<View> found = new ArrayList<>();
        // Covers every view added to the window manager, so several popups carrying the same id
        // would all be returned.
        for (View v : ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v.findViewById(id) != null) found.add(v.findViewById(id));
        }
        return found;
    }

    @Test
    public void mineShowsItsAdBothHeadersTheScoreAndLeadsToEachEntry() throws Exception {
        // Logged out: only the unlogin header shows and there is no score.
        assertEquals(View.VISIBLE, view(R.id.unlogin).getVisibility());
        assertEquals(View.GONE, view(R.id.logined).getVisibility());
        assertEquals("未登录", text(R.id.title_left));
        assertEquals(View.GONE, view(R.id.point).getVisibility());
        // The ad shows only after its response arrives, so the test waits before tapping it.
        Wait.until(() -> view(R.id.ad).getVisibility() == View.VISIBLE);
        assertEquals(WebViewActivity.class.getName(), tap(R.id.ad));
        assertEquals(LoginActivity.class.getName(), tap(R.id.go_login));
        // Withdrawing while logged out leads to login; after login it opens the withdraw screen.
        assertEquals(LoginActivity.class.getName(), tap(R.id.withdraw));
        assertEquals(TASKS, tap(R.id.integral_task));
        assertEquals(MallHomeActivity.class.getName(), tap(R.id.mall));
        assertEquals(AboutActivity.class.getName(), tap(R.id.tv_about));
        assertEquals("com.app.userinfo.strategy.WifiStrategyActivity", tap(R.id.tv_strategy));
        assertEquals(InviteFriendWeb.class.getName(), tap(R.id.cl_invite));

        UserBean user = Login.as(backend, "13800000051");
        user.setScore(300);
        // The score is written to UserInfoSp, and the pause and resume below make Mine read it
        // again.
        UserInfoSp.write(user);
        main.pause().resume();
        assertEquals(View.VISIBLE, view(R.id.logined).getVisibility());
        assertEquals(View.GONE, view(R.id.unlogin).getVisibility());
        // Eleven digits are shown as the first three, four asterisks and the last four.
        assertEquals("138****0051", text(R.id.name)); // no nickname before WeChat is bound
        assertEquals("138****0051", text(R.id.title_left));
        // Traced: 300 / 10000 = 0.03.
        assertEquals("300积分≈0.03元", text(R.id.point)); // the default rate: 10000 points a yuan
        // After the login, the invite-reward query has to be sent with this user's uid.
        Wait.until(() -> backend.requests().stream().anyMatch(r -> r.contains("/hasInviteReward") && r.contains(user.getUid())));
        assertEquals(ScoreWithdrawActivity.class.getName(), tap(R.id.withdraw));
        assertEquals(UserInfoActivity.class.getName(), tap(R.id.edit_user_info));
        assertEquals(UserInfoActivity.class.getName(), tap(R.id.title_right));
    }

    @Test
    public void theTaskPopupShowsOnceADayAndALoginWithAnUntakenScoreShowsItsPopup() throws Exception {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // shown 500 ms after Mine shows
        // Exactly one task popup, recognised by its open button.
        assertEquals(1, popups(R.id.open).size());
        popups(R.id.open).get(0).performClick();
        Intent tasks = shadowOf(app).getNextStartedActivity();
        assertEquals(TASKS, tasks.getAction());
        // The index extra is 0 while logged out.
        assertEquals(0, tasks.getIntExtra("index", -1)); // logged out
        Wait.idle(0);
        // Tapping open also dismisses the popup.
        assertEquals(0, popups(R.id.open).size());
        main.pause().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // shown 500 ms after Mine shows
        assertEquals(0, popups(R.id.open).size()); // not twice a day

        UserBean user = Login.as(backend, "13800000052");
        // A successful login event for a user with an untaken login score brings up the score
        // popup.
        EventBusManager.postEvent(new LoginResultEvet(true, user));
        assertEquals(1, popups(R.id.go).size());
        // The score text is read from the popup's root view and is built from getLoginScore.
        assertEquals("获得" + user.getLoginScore() + "积分", ((TextView) popups(R.id.go).get(0).getRootView().findViewById(R.id.point)).getText().toString());
    }

    @Test
    public void invitePageLoadsWithItsHeadersAndAnswersThroughTheHostAppBridge() throws Exception {
        UserBean user = Login.as(backend, "13800000053");
        // Resuming makes Mine read the logged-in user before the invite entry is tapped.
        main.pause().resume();
        view(R.id.cl_invite).performClick();
        InviteFriendWeb web = open(InviteFriendWeb.class, shadowOf(app).getNextStartedActivity()).get();
        ShadowWebView page = shadowOf((AdvancedWebView) web.findViewById(com.melritix.wifi.base.R.id.web));
        // The page URL and the Referer header are fixed; headerParam is JSON that must include os
        // "1".
        assertEquals("http://invite.example/internetassistant/dist/index.html#/invite", page.getLastLoadedUrl());
        assertEquals("https://referer.example", page.getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(page.getLastAdditionalHttpHeaders().get("headerParam").contains("\"os\":\"1\""));
        // The activity itself is registered as the HostApp JavaScript interface.
        assertSame(web, page.getJavascriptInterface("HostApp"));
        web.onPageStarted(page.getLastLoadedUrl(), null); // as the web view starts the page
        // the page hides its title bar through the bridge, which WebView calls on a thread of its own
        Executors.newSingleThreadExecutor().submit(() -> web.titleVisible(false)).get();
        // titleVisible runs off the main thread, so its effect appears only after the main looper
        // runs what it posted.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, web.findViewById(com.melritix.wifi.base.R.id.rl_title).getVisibility());

        // Parameters for the invite page: the uid, isReceive "0" and isInApp "1".
        JSONObject params = new JSONObject(web.getParamCallBackAdv());
        assertEquals(user.getUid(), params.getString("uid"));
        assertEquals("0", params.getString("isReceive"));
        assertEquals("1", params.getString("isInApp"));
        web.onPageStarted("http://other.example/page.html", null); // a link away: the bridge tells that page nothing
        assertFalse(new JSONObject(web.getParamCallBackAdv()).has("uid"));
        // Another page under the invite path gets the uid again, so the answer follows the last
        // started URL.
        web.onPageStarted("http://invite.example/internetassistant/dist/index.html#/rule", null);
        assertEquals(user.getUid(), new JSONObject(web.getParamCallBackAdv()).getString("uid"));
        // goLogin starts the login screen by action.
        web.goLogin();
        assertEquals("com.app.userinfo.auth.module.login.LoginActivity", shadowOf(app).getNextStartedActivity().getAction());
        web.gomyFriends();
        // The friends screen is started for a result; RESULT_OK with change set to true makes the
        // page run fromfriendscallback.
        ShadowActivity.IntentForResult friends = shadowOf(web).getNextStartedActivityForResult();
        assertEquals("com.melritix.wifi.integraltask.ui.InviteFriendActivity", friends.intent.getAction());
        shadowOf(web).receiveResult(friends.intent, Activity.RESULT_OK, new Intent().putExtra("change", true));
        assertEquals("javascript:fromfriendscallback()", page.getLastLoadedUrl());
        EventBusManager.postEvent(new ShareEvent()); // as WeChat's answer to a share arrives
        assertEquals("javascript:sharesuccesscallback()", page.getLastLoadedUrl());

        EventBusManager.postEvent(new LoginResultEvet(true, user)); // after a login from the page
        // The page's login callback is loaded into the same web view.
        assertEquals("javascript:loginCallback()", page.getLastLoadedUrl());
        assertEquals(1, popups(R.id.go).size()); // the page's own; Mine's is held back
    }
}

