/*
 * Robolectric tests for TaskNotifyManager.show, which adds a task notification bar as a window
 * over an activity. bars() lists the views in the activity's window manager, and the newest bar is
 * taken as the last one. bean() builds a NotifyBarInfoBean from its three texts, and idle() moves
 * the main looper clock forward by the given number of milliseconds so that timed removal can be
 * checked.
 */
package com.melritix.wifi.modules.main.notification;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.melritix.wifi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class TaskNotifyManagerTest {
    private Backend backend;
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        backend.stop();
    }

    private List<View> bars() {
        // Every view added through this activity's window manager, oldest first.
        return ((ShadowWindowManagerImpl) shadowOf((WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE))).getViews();
    }

    private static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(View bar, int id) {
        return ((TextView) bar.findViewById(id)).getText().toString();
    }

    private static NotifyBarInfoBean bean(String title, String subTitle, String toTake) {
        NotifyBarInfoBean bean = new NotifyBarInfoBean();
        bean.setTitle(title);
        bean.setSubTitle(subTitle);
        bean.setToTake(toTake);
        return bean;
    }

    @Test
    public void barShowsTheTaskAndItsButtonOpensThePointsPage() {
        // toTake "1" gives the button text asserted below; "0" gives the details text in the next
        // test.
        TaskNotifyManager.show(activity, bean("签到积分", "10积分待领取", "1"));
        View bar = bars().get(bars().size() - 1);
        assertTrue(((ViewGroup) bar).getChildAt(0) instanceof NoficationTaskView);
        assertEquals("签到积分", text(bar, R.id.tv_notification_title));
        assertEquals("10积分待领取", text(bar, R.id.tv_notification_desc));
        assertEquals("去领取", text(bar, R.id.tv_notification_btn));

        bar.findViewById(R.id.tv_notification_btn).performClick();
        assertEquals("com.melritix.wifi.integraltask.ui.main.IntegralTaskActivity",
                shadowOf(activity).getNextStartedActivity().getAction());
        // After the tap the bar has left within 700 ms.
        idle(700);
        assertTrue(!bars().contains(bar));
    }

    @Test
    public void barWithoutTextsKeepsDefaultsOffersDetailsAndLeavesAfterFourSeconds() {
        // An empty title and a null subtitle leave the layout's defaults: the title falls back to
        // app_notification_title.
        TaskNotifyManager.show(activity, bean("", null, "0"));
        View bar = bars().get(bars().size() - 1);
        assertEquals(activity.getString(R.string.app_notification_title), text(bar, R.id.tv_notification_title));
        assertEquals("查看详情", text(bar, R.id.tv_notification_btn));
        // At 3900 ms the bar is still there and by 4700 ms it is gone, so it is removed after
        // about four seconds.
        idle(3900);
        assertTrue(bars().contains(bar));
        idle(800);
        assertTrue(!bars().contains(bar));
    }
}
