/*
 * Boots the real WifiApplication with prepared preferences and checks what its start restores. It
 * then drives a host activity to the foreground, to the background and back, to check the
 * duration-task tickers, the session id, the use-time upload and the task events. The Reopened
 * subclass, named in @Config, writes its preferences in attachBaseContext, which Android runs
 * before the application's onCreate reads them. The test subscribes itself to the event bus to
 * record foreground and background events, and attaches a handler to OkHttp's logger to show that
 * no request or reply is logged.
 */
package com.melritix.wifi;

import android.app.Activity;
import android.content.Context;

import com.app.userinfo.auth.UserInfoBizImpl;
import com.google.gson.Gson;
import com.melritix.wifi.ad.AdBizImpl;
import com.melritix.wifi.base.SPHelper;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.base.manager.SPManager;
import com.melritix.wifi.event.BackgroundEvent;
import com.melritix.wifi.event.DurationEvent;
import com.melritix.wifi.event.ForegroundEvent;
import com.melritix.wifi.integraltask.IntegralTaskBizImpl;
import com.melritix.wifi.integraltask.bean.GetPopRecord;
import com.melritix.wifi.integraltask.event.TaskEvent;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import applicationlike.Router;
import backend.Backend;
import event.LogoutEvent;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = WifiApplicationTest.Reopened.class)
public class WifiApplicationTest {
    /** The app as its second start finds its files: opened once before, an online-time task left running, and
     *  yesterday's points-popup record. Everything else is the manifest's WifiApplication. */
    public static class Reopened extends WifiApplication {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            // The super call comes first so the application has its base context, and SPManager is
            // initialised before the SPHelper writes below.
            SPManager.init(base);
            // One earlier open, so this start counts as the second.
            SPHelper.saveOpenAppTimes(1);
            // Task 5 is saved part-way; the test later waits for getCurrent to pass 42, so 42 is
            // where its count resumes.
            SPHelper.saveDurationObjs(Collections.singletonList(new DurationEvent("5", 600, 42)));
            // Yesterday's date in the same yyyy-MM-dd form, 86400000 ms before now, so the app
            // finds the record dated before today and clears it.
            String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(System.currentTimeMillis() - 86400000L);
            SPHelper.saveTaskPopAnim(new Gson().toJson(new GetPopRecord(yesterday, 2)));
        }
    }

    /**
     * Filled by the two subscriber methods in arrival order, so index 0 and index 1 are checked.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void on(ForegroundEvent event) {
        events.add(event);
    }

    @Subscribe
    public void on(BackgroundEvent event) {
        events.add(event);
    }

    @Test
    public void aLaterStartRestoresItsStateAndTheForegroundRunsTheTickersSessionAndUseTime() throws Exception {
        Backend backend = Backend.start();
        List<String> httpLog = new ArrayList<>();
        // Collects every message that OkHttp's logger publishes during the foreground and
        // background run.
        Handler logged = new Handler() {
            @Override
            public void publish(LogRecord record) {
                httpLog.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger okHttpLog = Logger.getLogger("okhttp3.OkHttpClient"); // held: the logging keeps loggers only weakly
        okHttpLog.addHandler(logged);
        WifiApplication app = (WifiApplication) RuntimeEnvironment.getApplication();
        // Each module's service is found in Router under its name, registered during the
        // application's start.
        assertTrue(Router.getInstance().getService("UserInfoBiz") instanceof UserInfoBizImpl);
        assertTrue(Router.getInstance().getService("IntegralTaskBiz") instanceof IntegralTaskBizImpl);
        assertTrue(Router.getInstance().getService("AdBussiness") instanceof AdBizImpl);
        // The saved 1 plus this start gives 2.
        assertEquals(2, SPHelper.getOpenAppTimes());
        assertEquals("", SPHelper.getTaskPopAnim()); // a new day
        DurationEvent task = app.getDurationEvents().get(0);
        assertEquals("5", task.getTaskId());
        // A restored task has no ticker yet; one is attached only when the app comes to the
        // foreground.
        assertNull(task.getDisposable());

        // Registered before the activity starts, so the first ForegroundEvent is caught.
        EventBusManager.register(this);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // A session id exists once the app has come to the foreground.
        String session = SPHelper.getSessionId();
        assertFalse(session.isEmpty());
        assertTrue(events.get(0) instanceof ForegroundEvent);
        Wait.until(() -> task.getCurrent() > 42); // its ticker runs again

        // Stopping the only activity sends the app to the background: the ticker is disposed, a
        // BackgroundEvent is posted and the use time is uploaded.
        screen.pause().stop();
        assertTrue(task.getDisposable().isDisposed());
        assertTrue(events.get(1) instanceof BackgroundEvent);
        Wait.until(() -> backend.requests().toString().contains("/app/upLoadUseTime"));
        // The handler is removed before the check, so it stops collecting at this point.
        okHttpLog.removeHandler(logged);
        assertEquals("a release build logs no request or reply", Collections.emptyList(), httpLog);

        // Coming back to the foreground gives a new session id.
        screen.restart();
        assertNotEquals(session, SPHelper.getSessionId());
        EventBusManager.postEvent(new DurationEvent("6", 600, 0)); // a task screen starts another
        assertEquals(2, app.getDurationEvents().size());
        // A TaskEvent for task 6 removes that task, leaving only the restored task 5.
        EventBusManager.postEvent(new TaskEvent("6"));
        assertEquals(Collections.singletonList(task), app.getDurationEvents());
        // Logout clears both the tasks in memory and the saved ones.
        EventBusManager.postEvent(new LogoutEvent());
        // Lets the event delivery and any posted work run before the check.
        Wait.idle(0);
        assertTrue(app.getDurationEvents().isEmpty() && SPHelper.getDurationObjs().isEmpty());
        EventBusManager.unregister(this);
        screen.stop().destroy();
        // Gives the last background work 300 ms to settle before the backend stops.
        Wait.idle(300);
        backend.stop();
    }
}
