/*
 * Robolectric tests that feed push input into the app and check what comes out. The input is HMS
 * broadcasts sent to the app's own package, a push deep link, and SendBroadcastUtil click and
 * pass-through events. The tests look at the Backend's request log, PushUpdateManager's cached id,
 * NotifyBarInfoBean posts gathered in bars, the next started activity and the shadow
 * NotificationManager. setUp starts a Backend and registers this test on EventBusManager, and
 * tearDown undoes both, so each test sees only its own posts. Main-looper work runs only when a
 * test calls Wait.
 */
package com.melritix.wifi.modules.main.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonElement;
import com.huawei.hms.support.api.push.PushReceiver;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.modules.main.notification.NotifyBarInfoBean;
import com.syralio.app.push.huawei.HuaweiPushJumpEmptyActivity;
import com.syralio.app.push.util.SendBroadcastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Action of the activity that a valid bizType "1" push is expected to start, compared with
     * getNextStartedActivity().getAction().
     */
    private static final String TASKS = "com.melritix.wifi.integraltask.ui.main.IntegralTaskActivity";
    /**
     * A valid payload: bizType "1", an empty url and a bizMap with title, subTitle and toTake. The
     * tests build invalid variants from it by string replace, turning bizType into "2" or dropping
     * toTake.
     */
    private static final String SCORE_TASK = "{\"bizType\":\"1\",\"url\":\"\",\"bizMap\":{\"title\":\"签到积分\",\"subTitle\":\"10积分待领取\",\"toTake\":\"1\"}}";

    private Backend backend;
    private Application app;
    /**
     * Filled by onBar on the posting thread, so assertions read it only after Wait has run the
     * main looper.
     */
    private final List<NotifyBarInfoBean> bars = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
        EventBusManager.register(this);
    }

    @After
    public void tearDown() {
        EventBusManager.unregister(this);
        backend.stop();
    }

    @Subscribe
    public void onBar(NotifyBarInfoBean bean) {
        bars.add(bean);
    }

    private List<String> uploadedRegIds() {
        List<String> ids = new ArrayList<>();
        // Each logged body of /app/uploadRegId is read as a JSON object and its regId string is
        // kept, in the order logged returns them; a body without regId would throw.
        for (JsonElement body : backend.logged("/app/uploadRegId")) ids.add(body.getAsJsonObject().get("regId").getAsString());
        return ids;
    }

    private void hms(Intent intent) {
        // setPackage makes the broadcast explicit to this app, so the app's own receivers for the
        // HMS action get it; idle(0) then runs what they posted to the main looper.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        Wait.idle(0);
    }

    @Test
    public void xiaomiRegIdFromAppStartIsCachedAndUploaded() {
        // No push input is sent here, so the upload has to come from the app's own start-up; the
        // cached id must be non-empty and equal the first uploaded one.
        Wait.until(() -> !uploadedRegIds().isEmpty());
        String regId = PushUpdateManager.getPushIdFromCache();
        assertFalse(regId.isEmpty());
        assertEquals(regId, uploadedRegIds().get(0));
    }

    @Test
    public void huaweiTokenMessageAndNotificationTapReachTheApp() {
        // A token broadcast is expected both to upload the token as regId and to replace the
        // cached push id.
        hms(new Intent(PushReceiver.ACTION_TOKEN).putExtra("device_token", "hw-token-1"));
        Wait.until(() -> uploadedRegIds().contains("hw-token-1"));
        assertEquals("hw-token-1", PushUpdateManager.getPushIdFromCache());

        // The message is sent as UTF-8 bytes under msg_data and must give exactly one
        // NotifyBarInfoBean carrying the three bizMap fields.
        hms(new Intent(PushReceiver.ACTION_PUSH_MESSAGE).putExtra("msg_data", SCORE_TASK.getBytes(StandardCharsets.UTF_8)));
        assertEquals(1, bars.size());
        assertEquals("签到积分", bars.get(0).getTitle());
        assertEquals("10积分待领取", bars.get(0).getSubTitle());
        assertEquals("1", bars.get(0).getToTake());

        // resolveActivity proves the manifest maps this scheme, and the jump activity must finish
        // during setup and start TASKS once the looper has run.
        Intent tap = new Intent(Intent.ACTION_VIEW, Uri.parse("helianwifi://push/huawei?msg=" + SCORE_TASK));
        assertNotNull(tap.resolveActivity(app.getPackageManager()));
        assertTrue(Robolectric.buildActivity(HuaweiPushJumpEmptyActivity.class, tap).setup().get().isFinishing());
        Wait.idle(0);
        assertEquals(TASKS, shadowOf(app).getNextStartedActivity().getAction());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 7 is posted first, so the ACTION_CLICK broadcast carrying pushNotifyId 7
        // is expected to cancel it and leave none.
        notifications.notify(7, new Notification());
        assertEquals(1, shadowOf(notifications).size());
        hms(new Intent(PushReceiver.ACTION_CLICK).putExtra("pushNotifyId", 7));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void clicksAndPassThroughsAreRoutedByBizType() {
        // Clears activities started earlier in this test run, so the null check below sees only
        // what these four events start.
        shadowOf(app).clearNextStartedActivities();
        // None of these four must act: a click with bizType "2", a click without bizMap, a
        // pass-through with bizType "2", and a pass-through whose bizMap lacks toTake.
        SendBroadcastUtil.sendPushClickEvent(app, SCORE_TASK.replace("\"1\",\"url", "\"2\",\"url"), "");
        SendBroadcastUtil.sendPushClickEvent(app, "{\"bizType\":\"1\"}", "");
        SendBroadcastUtil.sendPassThroughEvent(app, "", SCORE_TASK.replace("\"1\",\"url", "\"2\",\"url"));
        SendBroadcastUtil.sendPassThroughEvent(app, "", SCORE_TASK.replace(",\"toTake\":\"1\"", ""));
        Wait.idle(0);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(bars.isEmpty());

        // The unchanged payload as a click is the positive control: it must start TASKS.
        SendBroadcastUtil.sendPushClickEvent(app, SCORE_TASK, "");
        Wait.idle(0);
        assertEquals(TASKS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
