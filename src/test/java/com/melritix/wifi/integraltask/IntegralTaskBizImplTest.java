/*
 * Tests the integral-task service against the local Backend, for a user logged in with Login.as.
 * doTask completes a task once per day, isSigned and getUserScore answer through SimpleCallBack,
 * and an online-time DurationEvent counts up in WifiApplication until its task is done. Finished
 * tasks arrive as TaskEvent on the default EventBus, and TaskFixture.api reads the backend's own
 * records. UserInfoSp.quit runs before login and after each test, so no user carries over between
 * tests.
 */
package com.melritix.wifi.integraltask;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.WifiApplication;
import com.melritix.wifi.base.SPHelper;
import com.melritix.wifi.base.api.SimpleCallBack;
import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.bean.UserBean;
import com.melritix.wifi.bean.UserInfoSp;
import com.melritix.wifi.event.DurationEvent;
import com.melritix.wifi.integraltask.event.TaskEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import applicationlike.Router;
import backend.Backend;
import ixriLio.IntegralTaskBiz;
import testsupport.Login;
import testsupport.Wait;

import static com.melritix.wifi.integraltask.TaskFixture.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IntegralTaskBizImplTest {
    private Backend backend;
    private UserBean user;
    private Activity host;
    /**
     * Task ids from TaskEvent posts, in posting order.
     */
    private final List<String> done = new ArrayList<>();
    /**
     * bizContent values from answer() callbacks, in arrival order.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        UserInfoSp.quit();
        user = Login.as(backend, "13800000061");
        host = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        backend.stop();
        UserInfoSp.quit();
    }

    @Subscribe
    public void onTaskDone(TaskEvent event) {
        done.add(event.getTaskId());
    }

    /**
     * A fresh callback for each request; each one adds its reply's bizContent, so answers grows by
     * one per answered call.
     */
    private <T> SimpleCallBack<BaseBean<T>> answer() {
        return new SimpleCallBack<BaseBean<T>>() {
            @Override
            public void onSuccess(BaseBean<T> bean) {
                answers.add(bean.getBizContent());
            }
        };
    }

    /**
     * Reads the user's finished tasks from the backend and returns the status of the given task
     * id, or null if that id is absent.
     */
    private static String finished(String uid, int taskId) throws Exception {
        for (JsonElement t : api("/app_task/finished?uid=" + uid).getAsJsonArray("bizContent")) {
            if (t.getAsJsonObject().get("id").getAsInt() == taskId) return t.getAsJsonObject().get("status").getAsString();
        }
        return null;
    }

    @Test
    public void theServiceDoesATaskOnceADayAndAnswersScoreAndSignState() throws Exception {
        IntegralTaskBiz biz = (IntegralTaskBiz) Router.getInstance().getService("IntegralTaskBiz");
        // This first answer is the sign state before signing, expected to be false.
        biz.isSigned(host, answer());
        Wait.until(() -> answers.size() == 1);
        biz.doTask(host, "6");
        Wait.until(() -> done.size() == 1);
        assertEquals("6", done.get(0));
        // The backend records status "1" for task 6 once it is done.
        assertEquals("1", finished(user.getUid(), 6));
        biz.doTask(host, "6"); // once a day: refused, no event
        Wait.until(() -> "task already done".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, done.size());

        // Signs the user directly on the backend. The next two calls run concurrently, so the test
        // checks only that true and 5 are present, not their order.
        api("/sgin/do?uid=" + user.getUid());
        biz.isSigned(host, answer());
        biz.getUserScore(host, user.getUid(), answer());
        Wait.until(() -> answers.size() == 3);
        assertEquals(false, answers.get(0));
        assertTrue(answers.contains(true));
        assertTrue(answers.contains(5));
    }

    @Test
    public void anOnlineTimeTaskIsDoneWhenItsTickerReachesTheTarget() throws Exception {
        WifiApplication app = (WifiApplication) RuntimeEnvironment.getApplication();
        EventBusManager.postEvent(new DurationEvent("5", 2, 0)); // the task list's event, taken by the app
        // The assertion right after the post shows that the app has taken the event by the time
        // postEvent returns.
        assertEquals(1, app.getDurationEvents().size());
        // Task "5" with target 2 starts at current 0; once its count reaches the target, the task
        // is reported done and the event leaves both the app's list and the saved copy.
        Wait.until(() -> done.contains("5"));
        Wait.until(() -> app.getDurationEvents().isEmpty());
        assertTrue(SPHelper.getDurationObjs().isEmpty()); // what the next start restores
        assertEquals("1", finished(user.getUid(), 5));
    }
}
