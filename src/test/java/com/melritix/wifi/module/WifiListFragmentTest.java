/*
 * Exercises the Wi-Fi tab fragment inside a bare FragmentActivity. Robolectric's shadowed
 * WifiManager, ConnectivityManager and LocationManager play the phone's radio, and a Backend
 * server answers every HTTP call the app makes. Each test sets the scan results and the joined
 * network, calls start() to attach the fragment, then drives it with touches, system broadcasts
 * and EventBus posts. It checks the list, the header card, the status view and the activities
 * started. The app's network calls run on real threads while the UI runs on the paused main
 * looper. For this reason waitFor alternates real sleeps with looper idling, and settle drains
 * in-flight OkHttp calls before tearDown stops the server.
 */
package com.melritix.wifi.module;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melritix.app.toolkit.api.Api;
import com.melritix.wifi.base.api.BaseService;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.bean.UserInfoSp;
import com.melritix.wifi.base.api.bean.WiFiAuthStatusBean;
import com.melritix.wifi.base.manager.ActivityShowManager;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.event.MainTabEvent;
import com.melritix.wifi.event.PhoneAuthSuccessEvent;
import com.melritix.wifi.module.bean.NetWorkState;
import com.melritix.wifi.module.bean.WifiBean;
import com.melritix.wifi.module.connect.ConnectActivity;
import com.melritix.wifi.module.event.WifiConnectEvent;
import com.melritix.wifi.module.event.WifiStatusChangeEvent;
import com.melritix.wifi.module.receiver.NetWorkChangeReceiver;
import com.melritix.wifi.module.strategy.WifiStrategyActivity;
import com.melritix.wifi.module.view.WifiHeadView;
import com.melritix.wifi.module.view.WifiStatusView;
import com.melritix.wifi.utils.DeviceUtil;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import testsupport.Login;
import zhy.com.highlight.view.HightLightView;
import event.LoginResultEvet;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Wi-Fi tab (module.WifiListFragment) in a plain host activity, the phone's radio from Robolectric's shadows. */
@RunWith(RobolectricTestRunner.class)
public class WifiListFragmentTest {
    /**
     * These are the two scanned SSIDs that the lists built from /hospital/ssid contain; the
     * expected lists in the tests never include Home-Net or Cafe.
     */
    private static final String HOSPITAL = "Hospital-Free-WiFi", CENTRAL = "Central-Hospital";
    private Backend backend;
    private Application app;
    private WifiManager wm;
    private ShadowWifiManager wifi;
    private ActivityController<FragmentActivity> host;
    private WifiListFragment fragment;
    /**
     * Only MainTabEvents reach this list, through on(), and only after start() has registered the
     * test.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // frames only as the clock is moved: an endless animation (the auth button breathes) would run it far ahead
        ShadowChoreographer.setPaused(true);
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
        wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi = shadowOf(wm);
        // Each test starts with Wi-Fi on and a scan holding a duplicate Home-Net and an empty
        // SSID, which the pull-to-refresh test expects to be left out of the lookup.
        wm.setWifiEnabled(true);
        scan(HOSPITAL, "Home-Net", CENTRAL, "Home-Net", "");
    }

    @After
    public void tearDown() throws Exception {
        // Settling before and after destroying the host lets calls in flight, and any made by the
        // teardown itself, get answers while the server still runs.
        settle();
        if (host != null) host.pause().stop().destroy();
        settle();
        // Undoes start()'s registration so this instance gets no events meant for a later test.
        EventBusManager.unregister(this);
        backend.stop();
        // Drops the computation-scheduler handler that the header test installs.
        RxJavaPlugins.reset();
    }

    @Subscribe
    public void on(MainTabEvent event) {
        events.add(event);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void startUpRegistersTheReceiverAsksForLocationAndChecksTheConnectedNetwork() {
        connect(HOSPITAL);
        start();
        boolean registered = false;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            registered |= w.broadcastReceiver instanceof NetWorkChangeReceiver && w.intentFilter.hasAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
                    && w.intentFilter.hasAction(WifiManager.NETWORK_STATE_CHANGED_ACTION) && w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        assertTrue(registered);
        // getBooleanExtra defaults to true here, so a false result proves the check at open
        // explicitly marks itself as not started from the app's list.
        Intent check = started(ConnectActivity.class.getName());
        assertFalse(check.getBooleanExtra(ConnectActivity.IS_APP, true));
        assertEquals(HOSPITAL, ((WifiBean) check.getSerializableExtra(ConnectActivity.WIFI)).getWifiName());

        // the location permission is asked through PermissionUtils; granting it scans
        run(100);
        ShadowActivity.PermissionsRequest asked = shadowOf(host.get()).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // No hospital lookup is made before the permission is granted.
        assertTrue(requests("/hospital/ssid").isEmpty());
        // The shadow must report the permission as granted before the result arrives; the new int
        // array is all zeros, which is PERMISSION_GRANTED for every entry.
        grantLocation();
        host.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // Only CENTRAL remains: HOSPITAL is the joined network, and Home-Net is not a hospital
        // network.
        waitFor(() -> listed().equals(list(CENTRAL)));
    }

    @Test
    public void pullToRefreshSendsTheScannedSsidsAndListsTheHospitalOnesWithoutTheConnectedOne() {
        grantLocation();
        connect(HOSPITAL);
        start();
        pull();
        waitFor(() -> !listed().isEmpty());
        // duplicates and the hidden network are not sent; the separator is symbol_comma
        assertTrue(requests("/hospital/ssid").get(0).contains("ssids=Hospital-Free-WiFi，Home-Net，Central-Hospital"));
        assertEquals(list(CENTRAL), listed());
        // The joined network is shown in the header rather than in the list.
        assertEquals(HOSPITAL, text(R.id.wifi_name));
    }

    @Test
    public void tappingANetworkAddsAnOpenConfigurationAndTheCheckOpensTheAuthWizard() throws Exception {
        grantLocation();
        // the phone is on a network outside the hospitals: the check at open ends and leaves its (sticky) result
        backend.setWifi(null);
        connect("Home-Net");
        start();
        Intent first = started(ConnectActivity.class.getName());
        waitFor(() -> head().getStatus() == WifiHeadView.Status.CONNECT_OTHER);
        // Ends the first check page with RESULT_OK so the tab gets control back before the pull.
        shadowOf(host.get()).receiveResult(first, Activity.RESULT_OK, null);
        pull();
        // With Home-Net joined, both hospital networks are listed, HOSPITAL first.
        waitFor(() -> listed().equals(list(HOSPITAL, CENTRAL)));
        settle();
        // The first check's sticky result is still present here, so the later assertNull shows
        // that the tap cleared it.
        assertNotNull(EventBus.getDefault().getStickyEvent(WifiConnectEvent.class));
        // A frame lays out the rows so that findViewHolderForAdapterPosition returns a holder.
        run(20);
        // Position 1 is CENTRAL, the second entry of the list checked above.
        recycler().findViewHolderForAdapterPosition(1).itemView.performClick();

        // The network scanned with "[ESS]" capabilities is added as an open configuration, so
        // KeyMgmt.NONE is set.
        WifiConfiguration added = WifiSupport.isExsits(CENTRAL, app);
        assertTrue(added.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        // The tap also enables the configuration it added.
        assertEquals(added.networkId, (int) wifi.getLastEnabledNetwork().first);
        Intent check = started(ConnectActivity.class.getName());
        // A check started by a tap carries IS_APP true, unlike the check at open.
        assertTrue(check.getBooleanExtra(ConnectActivity.IS_APP, false));

        // the last network's result is dropped: the check page waits for the tapped network's own
        assertNull(EventBus.getDefault().getStickyEvent(WifiConnectEvent.class));

        // the phone joins it: the connectivity change takes it out of the list into the header
        backend.setWifi(CENTRAL);
        // The connectivity broadcast, not the tap, moves CENTRAL from the list into the header.
        joined(CENTRAL);
        waitFor(() -> head().getStatus() == WifiHeadView.Status.UNAUTHORIZED);
        assertEquals(list(HOSPITAL), listed());
        assertEquals(CENTRAL, text(R.id.wifi_name));
        // The tap is logged to the behavior endpoint as wifi_click.
        assertTrue(requests("/data/behaviorLog").toString().contains("wifi_click"));

        // the check page: the connecting loop ends on the (sticky) result of the status query
        ActivityController<ConnectActivity> connect = Robolectric.buildActivity(ConnectActivity.class, check).setup();
        assertEquals(CENTRAL, text(connect.get(), R.id.tv_desc));
        // The title changes once the status query's sticky result reaches the page.
        waitFor(() -> app.getString(R.string.wifi_connect_abnormal_auth).equals(text(connect.get(), R.id.tv_title)));
        assertEquals(View.VISIBLE, connect.get().findViewById(R.id.lottie_view2).getVisibility());
        // Two seconds pass before the page starts the auth wizard and finishes with RESULT_OK.
        run(2000);
        Intent auth = shadowOf(connect.get()).getNextStartedActivity();
        assertEquals("com.app.userinfo.auth.AuthActivity", auth.getAction());
        assertEquals("2", auth.getStringExtra(ActivityShowManager.STEP_KEY));
        assertEquals("1", auth.getStringExtra(ActivityShowManager.SOURCE));
        assertEquals(Activity.RESULT_OK, shadowOf(connect.get()).getResultCode());
        assertTrue(connect.get().isFinishing());
        connect.pause().stop().destroy();
    }

    @Test
    public void checkOfANetworkOutsideAHospitalReturnsToTheTab() {
        // The backend is given no hospital Wi-Fi, so the joined Home-Net is checked as a network
        // outside the hospitals.
        backend.setWifi(null);
        connect("Home-Net");
        start();
        Intent check = started(ConnectActivity.class.getName());
        waitFor(() -> head().getStatus() == WifiHeadView.Status.CONNECT_OTHER);
        ActivityController<ConnectActivity> connect = Robolectric.buildActivity(ConnectActivity.class, check).setup();
        // The page first shows the checking title, then the not-a-hospital title once the result
        // arrives.
        assertEquals(app.getString(R.string.wifi_connect_title_check), text(connect.get(), R.id.tv_title));
        waitFor(() -> app.getString(R.string.wifi_connect_abnormal_not_hospital).equals(text(connect.get(), R.id.tv_title)));
        run(2000);
        // After the two-second delay the page asks the main screen for the home tab; on() records
        // that event.
        assertEquals(MainTabEvent.INDEX_HOME, ((MainTabEvent) events.get(0)).getIndex());
        assertEquals(Activity.RESULT_OK, shadowOf(connect.get()).getResultCode());
        assertTrue(connect.get().isFinishing());
        connect.pause().stop().destroy();
    }

    @Test
    public void statusCardQueriesTheApBoxAndServerAndFollowsTheAuthEvents() throws Exception {
        grantLocation();
        // Latitude 39.9 and longitude 116.4 are sent as station_y and station_x respectively, as
        // the status request check below shows.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        connect(HOSPITAL);
        start();
        waitFor(() -> head().getStatus() == WifiHeadView.Status.UNAUTHORIZED);
        // Each AP-box endpoint at appapi.example is queried exactly once while the card loads.
        assertEquals(1, requests("appapi.example/ap.html").size());
        assertEquals(1, requests("appapi.example/get_mac.html").size());
        String mac = DeviceUtil.getMac();
        assertTrue(requests("/wifi_user/switch_network").get(0).contains("mac=" + mac));
        String status = requests("/wifi_user/status").get(0);
        // The sn value here is the same one the msg_auth call below sends.
        assertTrue(status, status.contains("sn=A0B1C2D3E401") && status.contains("station_x=116.4") && status.contains("station_y=39.9"));
        assertEquals("示例第一人民医院", text(R.id.tv_location_hospital));

        // Empties the started-activity queue so the next intent read is the one the click starts.
        drainStarted();
        fragment.getView().findViewById(R.id.wifi_auth).performClick();
        Intent auth = shadowOf(host.get()).getNextStartedActivity();
        assertEquals("com.app.userinfo.auth.AuthActivity", auth.getAction());
        assertEquals("http://api.release.example/wifi_user/audit", auth.getStringExtra(ActivityShowManager.URL_KEY));

        // the wizard verifies the phone; the card re-queries and submits the audit, then shows online
        get("http://api.release.example/wifi_user/msg_send?phone=13800000007");
        get("http://api.release.example/wifi_user/msg_auth?phone=13800000007&sn=A0B1C2D3E401&mac=" + mac + "&code=" + backend.smsCode("13800000007"));
        // The phone-auth event makes the card re-query and then submit the audit with the verified
        // phone.
        EventBusManager.postEvent(new PhoneAuthSuccessEvent());
        waitFor(() -> requests("/wifi_user/audit").size() == 1);
        assertTrue(requests("/wifi_user/audit").get(0).contains("phone=13800000007"));
        EventBusManager.postEvent(new WifiStatusChangeEvent());
        // Once online, the button offers speed-up and the status grid holds three items.
        waitFor(() -> head().getStatus() == WifiHeadView.Status.NOT_ACCELERATE);
        assertEquals(app.getString(R.string.wifi_operation_go_speed_up), text(R.id.wifi_auth));
        assertEquals(3, ((RecyclerView) fragment.getView().findViewById(R.id.network_state)).getAdapter().getItemCount());
        EventBusManager.postEvent(new LoginResultEvet(true));
        // The login event triggers one more status query, bringing the total to four.
        waitFor(() -> requests("/wifi_user/status").size() == 4);
    }

    @Test
    public void guidesAreShownOnceEach() throws Exception {
        grantLocation();
        backend.setWifi("Home-Net");
        connect("Home-Net");
        // An empty scan, so nothing is listed.
        scan();
        start();
        waitFor(() -> head().getStatus() == WifiHeadView.Status.CONNECT_OTHER);
        fragment.scanWifiResult(); // nothing scanned outside a hospital: the find-Wi-Fi guide
        run(100);
        // Showing a guide stores its key in SPUtils; that stored flag is what keeps the guide from
        // showing again.
        assertTrue(SPUtils.getInstance().getBoolean("guide_find_wifi", false));
        dismissGuide();
        // rescan waits past the tab's one-second guard, so this scan really runs; the same empty
        // result now brings no overlay.
        rescan();
        run(100);
        assertNull(overlay());

        scan("Home-Net", HOSPITAL, CENTRAL); // a list outside a hospital: the list guide
        rescan();
        waitFor(() -> listed().size() == 2);
        run(100);
        // The list guide sets its own key, independent of the find-Wi-Fi one.
        assertTrue(SPUtils.getInstance().getBoolean("guide_list", false));
        dismissGuide();
        rescan();
        // The second lookup must finish before the test checks that the list guide stays away.
        waitFor(() -> requests("/hospital/ssid").size() == 2 && listed().size() == 2);
        run(100);
        assertNull(overlay());
    }

    @Test
    public void footerShowsTheAdBannerWithTrackingOrTheStrategyPlaceholder() {
        // With Wi-Fi off, the footer shows the ad banner, whose impression and click are tracked
        // on the backend.
        wm.setWifiEnabled(false);
        start();
        waitFor(() -> !requests("/track/imp/ad_banner_health").isEmpty());
        drainStarted();
        bannerPage().performClick();
        waitFor(() -> !requests("/track/click/ad_banner_health").isEmpty());
        // The click opens a page with the ad's landing URL as the "url" extra.
        assertEquals("http://www.ad-landing.example/ad_banner_health.html", shadowOf(host.get()).getNextStartedActivity().getStringExtra("url"));

        // Wi-Fi on and nothing joined: the local strategy placeholder, opening the strategy page
        wm.setWifiEnabled(true);
        // Wi-Fi is switched on with nothing joined, and the connectivity broadcast makes the
        // footer swap the ad for the strategy placeholder.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        run(100);
        bannerPage().performClick();
        Intent strategy = shadowOf(host.get()).getNextStartedActivity();
        // The intent is resolved through the package manager, so the check holds whether it names
        // the class or uses an action.
        assertEquals(WifiStrategyActivity.class.getName(), app.getPackageManager().resolveActivity(strategy, 0).activityInfo.name);
    }

    @Test
    public void operationImageAndGetCashButtons() throws Exception {
        // Fetches the operation ad from the backend before start, so the fragment finds it in
        // UserInfoSp when it builds the view.
        UserInfoSp.operationAdBean = ApiManager.getInitialize(BaseService.class)
                .getSingleImage(Collections.singletonMap("application", "homead")).blockingGet().getBizContent();
        backend.setWifi(null);
        connect("Home-Net");
        start();
        waitFor(() -> head().getStatus() == WifiHeadView.Status.CONNECT_OTHER);
        View operation = fragment.getView().findViewById(R.id.operation);
        assertEquals(View.VISIBLE, operation.getVisibility());
        drainStarted();
        operation.performClick();
        Intent page = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(UserInfoSp.operationAdBean.getClickUrl(), page.getStringExtra("url"));
        waitFor(() -> requests("/data/behaviorLog").toString().contains("operation_click"));

        View cash = fragment.getView().findViewById(R.id.get_cash_1);
        assertEquals(View.VISIBLE, cash.getVisibility());
        // With false, red_1 is visible; with true, red_2 is gone.
        fragment.handleRed(false);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.red_1).getVisibility());
        fragment.handleRed(true);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.red_2).getVisibility());
        cash.performClick();
        // Logged out, the cash button opens the login page; after Login.as it opens the points
        // task page.
        assertEquals("com.app.userinfo.auth.module.login.LoginActivity", shadowOf(host.get()).getNextStartedActivity().getAction());
        Login.as(backend, "13800000008");
        cash.performClick();
        assertEquals("com.melritix.wifi.integraltask.ui.main.IntegralTaskActivity", shadowOf(host.get()).getNextStartedActivity().getAction());
    }

    @Test
    public void receiverTurnsWifiOffOnAndDisconnectsIntoTheListsReaction() throws Exception {
        grantLocation();
        connect(HOSPITAL);
        scan(HOSPITAL); // the only hospital network is the connected one: an empty list
        start();
        pull();
        // The only scanned hospital network is the joined one, so the list is empty.
        waitFor(() -> requests("/hospital/ssid").size() == 1 && statusView().getType() == WifiStatusView.TYPE_EMPTY);
        settle();
        wm.setWifiEnabled(false);
        // The shadow's state is changed first and the broadcast is sent afterwards, since the
        // receiver reads its extra while the fragment may query WifiManager.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        run(100);
        assertEquals(WifiStatusView.TYPE_WIFI_CLOSED, statusView().getType());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.unload_safe_Wifi).getVisibility());
        wm.setWifiEnabled(true);
        // Real time must pass the tab's one-second guard between scans, or the enable event would
        // not scan again.
        Thread.sleep(1001);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        // At 1.9 s of looper time the delayed scan has not yet run; waitFor then lets the rest of
        // the 2 s pass.
        run(1900);
        assertEquals(1, requests("/hospital/ssid").size()); // the scan waits 2 s after Wi-Fi is on
        waitFor(() -> requests("/hospital/ssid").size() == 2 && statusView().getType() == WifiStatusView.TYPE_EMPTY);

        // the connection drops with Wi-Fi on: the network goes back into the list
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        run(50);
        // The dropped HOSPITAL returns to the list.
        assertEquals(list(HOSPITAL), listed());
    }

    @Test
    public void strategyPageShowsTheCourseAndHandsTheFollowLinkToWechat() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        // The com.tencent.mm package is installed on the shadow package manager, so the app finds
        // it when it builds the follow link.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        connect(HOSPITAL);
        start();
        waitFor(() -> head().getStatus() == WifiHeadView.Status.UNAUTHORIZED);
        drainStarted();
        // The footer's description opens the strategy page.
        fragment.getView().findViewById(R.id.footer).findViewById(R.id.tv_desc).performClick();
        Intent open = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(WifiStrategyActivity.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);

        ActivityController<WifiStrategyActivity> page = Robolectric.buildActivity(WifiStrategyActivity.class, open).setup();
        assertEquals("http://www.wifi-assistant.example/internetassistant/dist/index.html#/course",
                shadowOf((WebView) page.get().findViewById(R.id.web_view)).getLastLoadedUrl());
        View follow = page.get().findViewById(R.id.loading_button);
        // The follow button appears only after the page has loaded.
        waitFor(() -> follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        waitFor(() -> shadowOf(page.get()).peekNextStartedActivity() != null);
        // The link is an ACTION_VIEW intent restricted to the installed package.
        Intent toWechat = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, toWechat.getAction());
        assertEquals("com.tencent.mm", toWechat.getPackage());
        // WeChat is not on this host: following the account is fetching the link it was handed
        get(toWechat.getDataString());
        // After the follow link has been fetched, a status-change event leaves the card online.
        EventBusManager.postEvent(new WifiStatusChangeEvent());
        waitFor(() -> head().getStatus() == WifiHeadView.Status.NOT_ACCELERATE);
        page.pause().stop().destroy();
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void statusViewShowsLoadingEmptyNoScanAndWifiOffWithTheirButtons() throws Exception {
        grantLocation();
        backend.setWifi(null);
        connect("Home-Net");
        // An empty scan with the joined network outside the hospitals gives the TYPE_WIFI_OTHER
        // state.
        scan();
        start();
        waitFor(() -> head().getStatus() == WifiHeadView.Status.CONNECT_OTHER);
        fragment.scanWifiResult();
        WifiStatusView status = statusView();
        assertEquals(WifiStatusView.TYPE_WIFI_OTHER, status.getType()); // nothing scanned, not at a hospital
        TextView button = fragment.getView().findViewById(R.id.btn_find_near_wifi);
        assertEquals(app.getString(R.string.wifi_find_nearby_hospital_wifi), button.getText().toString());
        run(100);
        // The find-Wi-Fi guide appears on this empty scan as well and covers the tab, so it is
        // dismissed before the button is clicked.
        dismissGuide();
        button.performClick();
        // In this state the button opens the system Wi-Fi settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(host.get()).getNextStartedActivity().getAction());

        scan("Home-Net", "Cafe"); // scanned, but the server knows none of them
        rescan();
        // TYPE_LOADING is set synchronously by the scan, before the lookup answers.
        assertEquals(WifiStatusView.TYPE_LOADING, status.getType());
        waitFor(() -> status.getType() == WifiStatusView.TYPE_EMPTY);

        wm.setWifiEnabled(false);
        rescan();
        // With Wi-Fi off, the same button changes label and turns Wi-Fi back on when clicked.
        assertEquals(WifiStatusView.TYPE_WIFI_CLOSED, status.getType());
        assertEquals(app.getString(R.string.wifi_open_switch), button.getText().toString());
        button.performClick();
        assertTrue(wm.isWifiEnabled());
    }

    @Test
    public void anUnreadableMacReplyShowsTheConnectError() {
        // An HTML body where the MAC reply is expected leaves the card in CONNECT_ERROR.
        backend.reply("/get_mac.html", 200, "<html>busy</html>");
        connect(HOSPITAL);
        start();
        waitFor(() -> head().getStatus() == WifiHeadView.Status.CONNECT_ERROR);
        // The MAC endpoint is not retried after the unreadable reply.
        assertEquals(1, requests("appapi.example/get_mac.html").size());
    }

    @Test
    public void headerStatusFollowsTheAuthReplyAndTheOneHourExpiryRule() {
        TestScheduler clock = new TestScheduler(); // the card's time-left ticker runs on it
        // Every computation-scheduler task now runs on the TestScheduler, so the ticker moves only
        // when the clock is advanced by hand.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WifiHeadView head = new WifiHeadView(activity);
        activity.setContentView(head);
        run(20); // a frame attaches the card to the window
        assertTrue(head.isAttachedToWindow());
        // The expiry times below are offsets from this moment, formatted by reply() as local time.
        long now = System.currentTimeMillis();
        // An end of 0 gives an empty authEndTime; status "1" reads as unauthorized.
        head.requestWiFiAuthStatusSuccess(reply("1", "2", 0));
        assertEquals(WifiHeadView.Status.UNAUTHORIZED, head.getStatus());
        // Two hours left is more than one hour, so the card shows online, not accelerated.
        head.requestWiFiAuthStatusSuccess(reply("2", "1", now + 2 * 3600_000L));
        assertEquals(WifiHeadView.Status.NOT_ACCELERATE, head.getStatus());
        // 59 minutes left is under one hour, so the card shows expires-soon and the button turns
        // into add-time.
        head.requestWiFiAuthStatusSuccess(reply("2", "1", now + 59 * 60_000L));
        assertEquals(WifiHeadView.Status.EXPIRED_SOON, head.getStatus());
        assertEquals(activity.getString(R.string.wifi_operation_add_time), ((TextView) head.findViewById(R.id.wifi_auth)).getText().toString());
        // Status "3" is shown as accelerated even with 61 minutes left, and the button is hidden.
        head.requestWiFiAuthStatusSuccess(reply("3", "1", now + 61 * 60_000L));
        assertEquals(WifiHeadView.Status.ACCELERATED, head.getStatus());
        assertEquals(View.GONE, head.findViewById(R.id.wifi_auth).getVisibility());
        // Both an empty time and a time in the past count as expiring soon.
        assertTrue(head.isExpiredSoon("") && head.isExpiredSoon("2000-01-01 00:00:00"));

        // one ticker at a time, and none once the card is gone
        RecyclerView grid = head.findViewById(R.id.network_state);
        // Item 1 of the grid is the entry the ticker rewrites.
        NetWorkState left = (NetWorkState) ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getItem(1);
        ((ViewGroup) head.getParent()).removeView(head);
        // A marker name that any tick would overwrite; it is still there after 5 s of clock, which
        // shows no ticker ran.
        left.setName("-");
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        run(20);
        assertEquals("-", left.getName());
    }

    // ------------------------------------------------------------------ helpers

    private void start() {
        // setup() takes the host to resumed before the fragment is added; commitNow attaches it at
        // once, so its view exists when the method returns.
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        fragment = new WifiListFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Registering after the fragment is attached means only events posted from then on are
        // recorded.
        EventBusManager.register(this);
        run(50);
    }

    private void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void connect(String ssid) {
        // Only the shadow's connection info is set; nothing is broadcast, unlike joined().
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        wifi.setConnectionInfo(info);
    }

    /** The phone has joined ssid: the system's connectivity broadcast. */
    private void joined(String ssid) {
        connect(ssid);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The extra info carries the SSID in double quotes, the form the platform reports for
        // Wi-Fi networks.
        shadowOf(info).setExtraInfo("\"" + ssid + "\"");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        run(50);
    }

    private void scan(String... ssids) {
        List<ScanResult> results = new ArrayList<>();
        // All results share one BSSID, -50 dBm and 2412 MHz; "[ESS]" lists no security, so each
        // network is open.
        for (String s : ssids) results.add(ShadowScanResult.newInstance(s, "02:00:00:00:00:01", "[ESS]", -50, 2412));
        wifi.setScanResults(results);
    }

    /** A pull on the refresh layout, as a finger does it. */
    private void pull() {
        View refresh = fragment.getView().findViewById(R.id.refresh);
        long t = SystemClock.uptimeMillis();
        // The finger moves from y 100 to 800 in 20 ms steps, far enough to pass the refresh
        // trigger before lifting.
        int[] ys = {100, 160, 400, 800, 800};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
        run(50);
    }

    private void dismissGuide() {
        ViewGroup overlay = overlay();
        assertNotNull(overlay);
        // Child 1 of the guide overlay is the view whose click dismisses it; 600 ms lets the
        // dismissal run.
        overlay.getChildAt(1).performClick();
        run(600);
    }

    private ViewGroup overlay() {
        ViewGroup content = host.get().findViewById(android.R.id.content);
        // A guide is added as the last child of the content view, so any other last child means no
        // guide is showing.
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof HightLightView ? (ViewGroup) last : null;
    }

    private View bannerPage() {
        run(100);
        // The banner's first child is its ViewPager; page 0 is the one on screen.
        ViewPager pager = (ViewPager) ((ViewGroup) fragment.getView().findViewById(R.id.banner)).getChildAt(0);
        return pager.getChildAt(0);
    }

    private void drainStarted() {
        // "-" matches no action or class name, so every queued intent is dropped.
        started("-");
    }

    /** The first activity started since the last call whose class or action is name (the others are dropped). */
    private Intent started(String name) {
        // Intents that do not match are discarded as the queue is read, so later calls never see
        // them.
        for (Intent i; (i = shadowOf(host.get()).getNextStartedActivity()) != null; ) {
            if (name.equals(i.getAction()) || i.getComponent() != null && name.equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /** Lets the app's calls in flight end (and their answers run) while this test's server still answers. */
    private static void settle() throws Exception {
        // The app's Retrofit instance is private to Api, so reflection reaches its OkHttp
        // dispatcher to count running calls.
        Field f = Api.class.getDeclaredField("mRetrofit");
        f.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) ((Retrofit) f.get(Api.getInitialize())).callFactory()).dispatcher();
        // Three rounds, because an answer handled on the looper can start new calls.
        for (int i = 0; i < 3; i++) {
            waitFor(() -> calls.runningCallsCount() == 0);
            Wait.idle(20);
        }
    }

    private WifiHeadView head() {
        return fragment.getView().findViewById(R.id.head);
    }

    private WifiStatusView statusView() {
        run(20); // a layout pass places the adapter's empty view
        // The button sits two levels inside the status view, which is reached by walking up from
        // it.
        return (WifiStatusView) fragment.getView().findViewById(R.id.btn_find_near_wifi).getParent().getParent();
    }

    private RecyclerView recycler() {
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    private List<String> listed() {
        List<String> names = new ArrayList<>();
        for (WifiBean bean : ((WifiAdapter) recycler().getAdapter()).getData()) names.add(bean.getWifiName());
        return names;
    }

    private static List<String> list(String... names) {
        return Arrays.asList(names);
    }

    private String text(int id) {
        return text(host.get(), id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private List<String> requests(String path) {
        List<String> found = new ArrayList<>();
        // The first space-separated token of a recorded request is its URL; the match is on that
        // token only.
        for (String r : backend.requests()) if (r.split(" ")[0].contains(path)) found.add(r);
        return found;
    }

    private static WiFiAuthStatusBean reply(String status, String next, long end) {
        // An end of 0 gives an empty authEndTime; any other value is formatted in the same pattern
        // the card parses.
        String time = end == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(end));
        return new Gson().fromJson("{\"status\":\"" + status + "\",\"nextOperator\":\"" + next + "\",\"authEndTime\":\"" + time
                + "\",\"hasNo\":true,\"statusMsg\":\"s\"}", WiFiAuthStatusBean.class);
    }

    /** A request through the stand-in, as another app or page would send it. */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            // The \A delimiter makes next() return the whole body; an empty body gives "".
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Runs the main looper (its clock too) while the app's network threads answer; fails after ten seconds. */
    private static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            // Each round sleeps 20 ms of real time for the network threads, then advances the main
            // looper by 20 ms so their answers run.
            while (!condition.call()) {
                assertTrue("condition not reached in 10 s", System.currentTimeMillis() < end);
                Thread.sleep(20);
                run(20);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A new scan, past the tab's one-second guard (it counts real time). */
    private void rescan() throws InterruptedException {
        Thread.sleep(1001);
        fragment.scanWifiResult();
    }

    private static void run(long millis) {
        // idleFor moves the main looper's clock forward and runs every task that falls due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
