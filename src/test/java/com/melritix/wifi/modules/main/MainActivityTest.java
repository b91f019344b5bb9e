/*
 * Robolectric tests for MainActivity, each run against a freshly started Backend and a plain host
 * Activity. open() lets MainActivity.start record its Intent on the host, checks that the Intent
 * resolves in the manifest, and then builds and sets up MainActivity from it. shownTab() finds the
 * one visible tab fragment and checks that the bottom buttons agree with it. The tests switch tabs
 * by tap and by EventBus event, check that a queued pair of dialogs appears one at a time with
 * Wi-Fi off, and drive bottom-bar, push-bar, push-id, red-dot and Mine-icon behaviour through bus
 * events. tearDown destroys the main screen before its host and then stops the backend.
 */
package com.melritix.wifi.modules.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melritix.app.version.VersionCheckDialog;
import com.melritix.wifi.R;
import com.melritix.wifi.ad.view.InsertScreenAdLayout;
import com.melritix.wifi.base.SPHelper;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.event.MainTabEvent;
import com.melritix.wifi.find.FindWebFragment;
import com.melritix.wifi.module.WifiListFragment;
import com.melritix.wifi.modules.main.about.MineFragment;
import com.melritix.wifi.modules.main.notification.NoficationTaskView;
import com.melritix.wifi.modules.main.notification.NotifyBarInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import event.BottomTabEvent;
import event.ChangeMineTab;
import event.LoginUserSaveEvent;
import testsupport.Login;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The position of each class here is the index shownTab returns (0 home, 1 Find, 2 Mine), and
     * it matches the order of the buttons array in shownTab.
     */
    private static final Class<?>[] TABS = {WifiListFragment.class, FindWebFragment.class, MineFragment.class};
    private Backend backend;
    /**
     * The launching activity, set up before every test; permissions are granted on its
     * application.
     */
    private ActivityController<Activity> host;
    /**
     * Null until open() builds the main screen, which is why tearDown checks it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The backend is started first so that requests made while the activities set up reach it.
        backend = Backend.start();
        host = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(host.get().getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, // as the splash left them
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        // The main screen is destroyed before the host that started it; the null check covers a
        // test that fails before open() builds it.
        if (controller != null) controller.pause().stop().destroy();
        host.pause().stop().destroy();
        backend.stop();
    }

    /** Opens the main screen as the splash and the guide do. */
    private MainActivity open() {
        // start() only records the Intent on the host's shadow; nothing runs until buildActivity
        // below.
        MainActivity.start(host.get());
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        // A non-null result proves that the Intent's target is declared in the manifest.
        assertNotNull(host.get().getPackageManager().resolveActivity(intent, 0));
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    /** The tab whose fragment shows, checking each tab's fragment is there at most once. */
    private static int shownTab(MainActivity main) {
        // -1 means no tab fragment is visible; a second visible one fails the assertion below.
        int shown = -1;
        for (int i = 0; i < TABS.length; i++) {
            int copies = 0;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // An exact class match, so a subclass of a tab fragment is not counted.
                if (f.getClass() != TABS[i]) continue;
                copies++;
                if (!f.isHidden()) {
                    assertEquals("one tab shows", -1, shown);
                    shown = i;
                }
            }
            // Copies are counted per class over every fragment in the manager, so re-adding a
            // fragment, for example after recreation, fails here.
            assertTrue(TABS[i].getSimpleName() + " added twice", copies <= 1);
        }
        // Same order as TABS; the first child of each button group carries the selected state.
        int[] buttons = {R.id.tabbutton_home, R.id.tabbutton_find, R.id.tabbutton_mine};
        for (int i = 0; i < buttons.length; i++) {
            // Only the button at the shown index may be selected, and none if shown stayed -1.
            assertEquals(i == shown, ((ViewGroup) main.findViewById(buttons[i])).getChildAt(0).isSelected());
        }
        return shown;
    }

    @Test
    public void threeTabsSwitchByTapAndByEventAndAreKeptAcrossRecreation() {
        MainActivity main = open();
        assertEquals(0, shownTab(main));
        main.findViewById(R.id.tabbutton_mine).performClick();
        // Fragment switches are checked only after Wait.idle, because the transaction may not have
        // committed when the click returns.
        Wait.idle(0);
        assertEquals(2, shownTab(main));
        // INDEX_FIND is expected to select index 1.
        EventBusManager.postEvent(new MainTabEvent(MainTabEvent.INDEX_FIND));
        Wait.idle(0);
        assertEquals(1, shownTab(main));

        // After recreation the screen comes back on the home tab (0), not on Find, and shownTab
        // also verifies that restored fragments were not added a second time.
        controller.recreate();
        main = controller.get();
        Wait.idle(0);
        assertEquals(0, shownTab(main));
        // A tap after recreation must still switch tabs, so the recreated activity's listeners are
        // live.
        main.findViewById(R.id.tabbutton_mine).performClick();
        Wait.idle(0);
        assertEquals(2, shownTab(main));
    }

    /**
     * getShownDialogs also keeps dialogs that were dismissed later, so only those still showing
     * are collected.
     */
    private static List<Dialog> showing() {
        List<Dialog> list = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) list.add(d);
        return list;
    }

    @Test
    public void withWifiOffTheVersionDialogAndTheInsertAdShowOneAfterTheOther() {
        ((WifiManager) host.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        open();
        // Both requests must have reached the backend and one dialog must be up, so that both
        // dialogs are pending before they are counted.
        Wait.until(() -> backend.requests().toString().contains("/app/getAppVersion")
                && backend.requests().toString().contains("adid=app20190114154347626") && !showing().isEmpty());
        // Half a second is long enough for the second dialog to appear if it were not queued
        // behind the first.
        Wait.idle(500);
        assertEquals(1, showing().size()); // the other waits in the queue
        Dialog first = showing().get(0);
        first.dismiss();
        Wait.until(() -> !showing().isEmpty());
        Dialog second = showing().get(0);
        // Which dialog comes first is not fixed, so the ad is whichever one is not the version
        // dialog.
        Dialog ad = first instanceof VersionCheckDialog ? second : first;
        assertTrue((first instanceof VersionCheckDialog) != (second instanceof VersionCheckDialog));
        // The ad dialog is recognised by its close button sitting directly inside an
        // InsertScreenAdLayout.
        assertTrue(ad.findViewById(R.id.ad_close).getParent() instanceof InsertScreenAdLayout);
        second.dismiss();
        Wait.idle(0);
        // After both dismissals nothing else shows, so the queue held exactly these two.
        assertTrue(showing().isEmpty());
    }

    @Test
    public void busEventsHideTheBottomBarShowThePushBarAndSendThePushIdAndResumeRefreshesTheRedDots() throws Exception {
        MainActivity main = open();
        // Visibility is asserted with no idle, so the subscriber has to act while the event is
        // being posted.
        EventBusManager.postEvent(new BottomTabEvent(true)); // the Find page can go back
        assertEquals(View.GONE, main.findViewById(R.id.bottom).getVisibility());
        EventBusManager.postEvent(new BottomTabEvent(false));
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom).getVisibility());

        NotifyBarInfoBean bean = new NotifyBarInfoBean();
        bean.setTitle("签到积分");
        bean.setToTake("1");
        EventBusManager.postEvent(bean);
        // Every view added to the window manager is listed; the push bar is expected to be the
        // newest one.
        List<View> windows = ((ShadowWindowManagerImpl) shadowOf((WindowManager) main.getSystemService(Context.WINDOW_SERVICE))).getViews();
        assertTrue(((ViewGroup) windows.get(windows.size() - 1)).getChildAt(0) instanceof NoficationTaskView);

        main.findViewById(R.id.tabbutton_mine).performClick();
        Wait.idle(0);
        // The red dot is looked up once and kept, so the same view is watched through the later
        // pause and resume.
        View red = main.getSupportFragmentManager().findFragmentByTag("MineFragment").getView().findViewById(R.id.red);
        assertEquals(View.GONE, red.getVisibility()); // logged out
        String uid = Login.as(backend, "13800000031").getUid();
        // The count is taken before posting, so the wait below detects a new upload rather than an
        // earlier one.
        int sent = backend.logged("/app/uploadRegId").size();
        EventBusManager.postEvent(new LoginUserSaveEvent());
        Wait.until(() -> backend.logged("/app/uploadRegId").size() > sent);
        List<com.google.gson.JsonElement> ids = backend.logged("/app/uploadRegId");
        // The newest upload must carry the logged-in uid.
        assertEquals(uid, ids.get(ids.size() - 1).getAsJsonObject().get("uid").getAsString());
        // Pausing and resuming triggers the red-dot refresh, which now sees a logged-in user.
        controller.pause().resume(); // not signed in today
        Wait.until(() -> red.getVisibility() == View.VISIBLE);
        // Wi-Fi is left in its default state in this test, so no version request is made at any
        // point.
        assertFalse(backend.requests().toString().contains("/app/getAppVersion")); // Wi-Fi is on
    }

    @Test
    public void theSpecialMineIconShowsAtMostThreeTimes() {
        MainActivity main = open();
        ImageView icon = (ImageView) ((ViewGroup) main.findViewById(R.id.tabbutton_mine)).getChildAt(0);
        for (int i = 1; i <= 4; i++) {
            EventBusManager.postEvent(new ChangeMineTab(true));
            // Traced: i = 1, 2, 3 expect app_icon_mine_select_2; i = 4 expects
            // app_icon_mine_unselect.
            assertEquals(i <= 3 ? R.drawable.app_icon_mine_select_2 : R.drawable.app_icon_mine_unselect,
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
            // A zero top margin goes with the special icon, so the margin is 0 exactly for i = 1
            // to 3.
            assertEquals(i <= 3, ((RelativeLayout.LayoutParams) icon.getLayoutParams()).topMargin == 0);
            main.findViewById(R.id.tabbutton_mine).performClick(); // opening Mine ends it
            // Opening Mine replaces the special icon with the normal selected icon straight away.
            assertEquals(R.drawable.app_icon_mine_select, shadowOf(icon.getDrawable()).getCreatedFromResId());
            Wait.idle(0);
            // Going back to home leaves Mine unselected for the next round.
            main.findViewById(R.id.tabbutton_home).performClick();
            Wait.idle(0);
        }
        // The stored count stops at 3 even though four events were posted.
        assertEquals(3, SPHelper.getCashShowTimes());
    }
}
