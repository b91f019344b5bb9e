/*
 * Robolectric tests for the splash WelcomeActivity and for GuideActivity. open() checks an Intent
 * against the manifest, sets up the activity and adds its controller to screens, which tearDown
 * destroys. splash() starts the app through the package's launch Intent. nextScreen() takes one
 * started Intent from the application shadow and returns its class name, or its action when it has
 * no component, or null. The tests cover a first open with denied permissions, a first open
 * without an ad, later opens with the countdown, and the three guide pages on an LTE network.
 */
package com.melritix.wifi.modules.main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritix.wifi.R;
import com.melritix.wifi.base.SPHelper;
import com.melritix.wifi.bean.UserInfoSp;
import com.melritix.wifi.web.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import testsupport.Login;
import testsupport.Wait;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * The permissions the splash asks for; granting them all beforehand skips the request, so the
     * guide or main screen is the first screen started.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private Backend backend;
    private Application app;
    /**
     * Every controller built by open(), in build order; one test removes its last entry itself so
     * that the splash is destroyed early and not twice.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
        backend.stop();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** The launcher's start of the app. */
    private WelcomeActivity splash() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Proves that WelcomeActivity is the launcher entry declared in the manifest.
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        return open(WelcomeActivity.class, launch);
    }

    private String nextScreen() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Each call consumes one Intent; the permission request has no component and is reported
        // by its action.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    @Test
    public void firstOpenAsksPermissionsLoadsTheStartDataShowsTheAdAndOpensTheGuideEvenWhenDenied() throws Exception {
        // Logged in before the splash opens, so the user-info request can carry this uid.
        String uid = Login.as(backend, "13800000041").getUid();
        WelcomeActivity welcome = splash();
        Wait.idle(0);
        // Without granted permissions the first thing started is the system permission request.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextScreen());
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED, given for all three permissions.
        welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1, -1});
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // denied for good: the way to the settings
        // The guide opens even though everything was denied, and the splash itself stays open.
        assertEquals(GuideActivity.class.getName(), nextScreen());
        assertFalse(welcome.isFinishing());
        // The countdown is hidden on a first open.
        assertEquals(View.GONE, welcome.findViewById(R.id.tv_count_down).getVisibility());

        // Waits for all start data: the config rate, the operation ad, exactly one splash
        // impression, the user-info data and the user request carrying the uid.
        Wait.until(() -> UserInfoSp.getAppConfigs().getRate() == 100 && UserInfoSp.operationAdBean != null
                && backend.count("/track/imp/ad_splash") == 1 && !backend.logged("/data/userInfo").isEmpty()
                && backend.requests().toString().contains("/wifi_user/info {uid=" + uid));
        assertFalse(UserInfoSp.operationAdBean.getImageUrl().isEmpty());
        // Nothing else is started once the data arrives, so the guide opened only once.
        assertNull(nextScreen());
    }

    @Test
    public void firstOpenWithoutAnAdOpensTheGuideOnce() {
        // The ad request is answered with returncode 204 and an empty ad list.
        backend.reply("/ssp/ad", 200, "{\"returncode\":\"204\",\"ads\":[]}");
        shadowOf(app).grantPermissions(PERMISSIONS);
        WelcomeActivity welcome = splash();
        assertEquals(GuideActivity.class.getName(), nextScreen());
        // The guide has already opened before the ad request is even checked.
        Wait.until(() -> backend.requests().toString().contains("ad.example/ssp/ad"));
        Wait.idle(300); // the empty answer arrives
        // The empty ad answer does not start the guide a second time.
        assertNull(nextScreen());
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void laterOpensCountDownToTheMainScreenOrGoOnAtATapOrAfterTheAdsPage() {
        // An open count of 2 makes this a later open, which shows the countdown instead of the
        // guide.
        SPHelper.saveOpenAppTimes(2);
        shadowOf(app).grantPermissions(PERMISSIONS);
        WelcomeActivity welcome = splash();
        TextView count = welcome.findViewById(R.id.tv_count_down);
        assertEquals(View.VISIBLE, count.getVisibility());
        // The countdown reads 0 at 4900 ms but has not moved on; at 5100 ms MainActivity has been
        // started, so the switch falls between the two.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals("0 跳过", count.getText().toString());
        assertNull(nextScreen());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertTrue(welcome.isFinishing());

        welcome = splash();
        // Tapping the countdown text skips straight to the main screen.
        welcome.findViewById(R.id.tv_count_down).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertTrue(welcome.isFinishing());

        splash().onBackPressed(); // left during the countdown: it opens nothing later
        // The left splash is destroyed at once and removed from screens; the six-second idle then
        // proves that its pending countdown never fires.
        screens.remove(screens.size() - 1).pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(nextScreen());

        WelcomeActivity withAd = splash();
        // The ad becomes clickable only after it has loaded, hence the wait for a listener.
        Wait.until(() -> withAd.findViewById(R.id.iv_ad).hasOnClickListeners());
        withAd.findViewById(R.id.iv_ad).performClick(); // a page ad: the countdown stops while it shows
        // The ad page is started for a result, and the splash moves on only when that result comes
        // back.
        ShadowActivity.IntentForResult page = shadowOf(withAd).getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), page.intent.getComponent().getClassName());
        // Six seconds is longer than the countdown, yet the splash does not finish while the page
        // shows.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(withAd.isFinishing());
        // Even a cancelled result sends the splash on to the main screen.
        shadowOf(withAd).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertTrue(withAd.isFinishing());
    }

    @Test
    public void guideShowsThreePagesWithDotsAndItsGoAndSkipOpenTheMainScreen() {
        // on 4G, which the behaviour log names as such
        NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        // Set before the guide opens, so its behaviour logs record this network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(lte);
        // Runs twice, each time with a fresh guide, once ending with the go button and once with
        // skip.
        for (int button : new int[]{R.id.go, R.id.skip}) {
            GuideActivity guide = open(GuideActivity.class, new Intent(app, GuideActivity.class));
            ViewPager pager = guide.findViewById(R.id.content);
            LinearLayout dots = guide.findViewById(R.id.dots);
            assertEquals(3, pager.getAdapter().getCount());
            assertEquals(3, dots.getChildCount());
            // The go button stays invisible until the last page.
            assertEquals(View.INVISIBLE, guide.findViewById(R.id.go).getVisibility());
            // Index 2 is the third and last page: go becomes visible and only the third dot is
            // selected.
            pager.setCurrentItem(2);
            assertEquals(View.VISIBLE, guide.findViewById(R.id.go).getVisibility());
            assertEquals(R.drawable.guide_select, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
            assertEquals(R.drawable.guide_unselect, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
            guide.findViewById(button).performClick();
            assertEquals(MainActivity.class.getName(), nextScreen());
            assertTrue(guide.isFinishing());
        }
        // Both click names must reach the behaviour log, one for each button used.
        Wait.until(() -> backend.logged("/data/behaviorLog").toString().contains("advancelead_click")
                && backend.logged("/data/behaviorLog").toString().contains("skip_click"));
        assertTrue(backend.logged("/data/behaviorLog").toString().contains("\"networkEnvironment\":\"4g\""));
    }
}
