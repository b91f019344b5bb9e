/*
 * Robolectric tests of the task lists on the points-task home: grouping and button looks in the
 * unfinished list, a reload when a task is done elsewhere, where each task's button leads, and
 * claiming finished tasks with the popup or, past the daily count, a toast. Each test starts a
 * fresh backend, logs a phone in and signs today in through the API, then opens
 * IntegralTaskActivity on the tab given to home(). The test object itself subscribes to EventBus
 * to capture DurationEvent and MainTabEvent; tearDown unregisters it before closeAll() and before
 * the backend stops.
 */
package com.melritix.wifi.integraltask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.melritix.wifi.WifiApplication;
import com.melritix.wifi.base.SPHelper;
import com.melritix.wifi.base.manager.ActivityShowManager;
import com.melritix.wifi.bean.UserBean;
import com.melritix.wifi.bean.UserInfoSp;
import com.melritix.wifi.event.DurationEvent;
import com.melritix.wifi.event.MainTabEvent;
import com.melritix.wifi.integraltask.bean.GetPopRecord;
import com.melritix.wifi.integraltask.bean.ToDayTask;
import com.melritix.wifi.integraltask.ui.main.IntegralTaskActivity;
import com.melritix.wifi.integraltask.view.GetSuccessPop;
import com.melritix.wifi.web.WebViewActivity;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import applicationlike.Router;
import backend.Backend;
import ixriLio.IntegralTaskBiz;
import testsupport.Login;
import testsupport.Wait;

import static com.melritix.wifi.integraltask.TaskFixture.api;
import static com.melritix.wifi.integraltask.TaskFixture.closeAll;
import static com.melritix.wifi.integraltask.TaskFixture.list;
import static com.melritix.wifi.integraltask.TaskFixture.open;
import static com.melritix.wifi.integraltask.TaskFixture.recycler;
import static com.melritix.wifi.integraltask.TaskFixture.row;
import static com.melritix.wifi.integraltask.TaskFixture.score;
import static com.melritix.wifi.integraltask.TaskFixture.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskListFragmentTest {
    private Backend backend;
    private Activity host;
    private UserBean user;
    /**
     * Events in delivery order; the indexes read in eachTaskButtonGoesWhereItsLevelSays count
     * every event received, so an extra posted event shifts them.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // The stored user and the popup record are both reset so nothing from an earlier test
        // carries in.
        UserInfoSp.quit();
        SPHelper.saveTaskPopAnim("");
        // A plain host activity whose startActivity calls the shadow queues for open().
        host = Robolectric.buildActivity(Activity.class).setup().get();
        user = Login.as(backend, "13800000021");
        api("/sgin/do?uid=" + user.getUid()); // signed already: no sign-in popup on the task home
        // Registered after login, so only events from the test's own steps are captured.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistered first, so events posted while closeAll() destroys activities are not
        // captured.
        EventBus.getDefault().unregister(this);
        closeAll();
        backend.stop();
        UserInfoSp.quit();
    }

    /** Takes the event in the place of WifiApplication's ticker, so no ticker outlives the test. */
    @Subscribe(priority = 100)
    public void onDuration(DurationEvent event) {
        events.add(event);
        // cancelEventDelivery is allowed only in a POSTING-mode handler, which @Subscribe defaults
        // to; priority 100 makes this run before default-priority subscribers, which then never
        // see the event.
        EventBus.getDefault().cancelEventDelivery(event);
    }

    @Subscribe
    public void onMainTab(MainTabEvent event) {
        // Default priority and not cancelled, so other subscribers still receive it.
        events.add(event);
    }

    private IntegralTaskActivity home(int index) {
        // index picks the tab: these tests use 0 for the unfinished list and 1 for the finished
        // list.
        ActivityShowManager.goIntegralMain(host, index);
        return open(host, IntegralTaskActivity.class).get();
    }

    @SuppressWarnings("unchecked")
    private static List<ToDayTask.DailyBean> data(RecyclerView rv) {
        // The cast assumes the list's adapter is a BaseQuickAdapter over DailyBean; Wait.until
        // polls this list while it loads.
        return ((BaseQuickAdapter<ToDayTask.DailyBean, ?>) rv.getAdapter()).getData();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysTasksShowInTheirGroupsAndReloadWhenATaskIsDone() {
        IntegralTaskActivity a = home(0);
        RecyclerView rv = recycler(list(a, TaskListFragment.Type.UnFinish), R.id.task);
        // The backend's task set yields eight rows for today.
        Wait.until(() -> data(rv).size() == 8);
        // Row 0 opens the first group, so it carries the group header, the task name, 100 points
        // and a green action text.
        View login = row(rv, 0);
        assertEquals("新手任务", text(login, R.id.task_name));
        assertEquals("登录领积分", text(login, R.id.name));
        assertEquals("100", text(login, R.id.integral));
        assertEquals(Color.parseColor("#32D982"), ((TextView) login.findViewById(R.id.action)).getCurrentTextColor());
        // Row 1 is in the same group, so its header block rl_first is GONE; headers show only on a
        // group's first row, here rows 0, 2 and 6.
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.rl_first).getVisibility());
        assertEquals("日常任务", text(row(rv, 2), R.id.task_name));
        assertEquals("进阶任务", text(row(rv, 6), R.id.task_name));
        View read = row(rv, 5);
        assertEquals("去阅读", text(read, R.id.action));
        // An undone task's action has a background; after the task is done it has none, checked at
        // the end.
        assertNotNull(read.findViewById(R.id.action).getBackground());

        // a task done elsewhere (the service posts TaskEvent) reloads the list
        ((IntegralTaskBiz) Router.getInstance().getService("IntegralTaskBiz")).doTask(a, "6");
        RecyclerView history = recycler(list(a, TaskListFragment.Type.Finish), R.id.task);
        // Status 2 marks done; the finished list must also reach two entries, so both lists
        // reloaded.
        Wait.until(() -> data(rv).get(5).getStatus() == 2 && data(history).size() == 2);
        assertNull(row(rv, 5).findViewById(R.id.action).getBackground());
    }

    @Test
    public void eachTaskButtonGoesWhereItsLevelSays() {
        IntegralTaskActivity a = home(0);
        RecyclerView rv = recycler(list(a, TaskListFragment.Type.UnFinish), R.id.task);
        Wait.until(() -> data(rv).size() == 8);

        row(rv, 0).findViewById(R.id.action).performClick(); // level 2: login
        assertEquals("com.app.userinfo.auth.module.login.LoginActivity", shadowOf(a).getNextStartedActivity().getAction());
        row(rv, 1).findViewById(R.id.action).performClick(); // level 5: profile, with the task id
        Intent profile = shadowOf(a).getNextStartedActivity();
        assertEquals("com.app.userinfo.auth.module.userinfo.UserInfoActivity", profile.getAction());
        assertEquals("2", profile.getStringExtra("taskId"));
        row(rv, 5).findViewById(R.id.action).performClick(); // level 7: the form page
        Intent page = shadowOf(a).getNextStartedActivity();
        // Level 7 opens WebViewActivity by component with the URL as an extra, while levels 2 and
        // 5 start by action.
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.health-news.example/read.html", page.getStringExtra(WebViewActivity.EXTRA_URL));
        row(rv, 7).findViewById(R.id.action).performClick(); // level 8: the form page, told who and which task
        // Level 8 adds uid and taskId as query parameters to the form page's URL.
        assertEquals("http://www.survey.example/form.html?uid=" + user.getUid() + "&taskId=8",
                shadowOf(a).getNextStartedActivity().getStringExtra(WebViewActivity.EXTRA_URL));

        // level 10: online time, counted by the app's tickers; a running one says how long is left
        row(rv, 4).findViewById(R.id.action).performClick();
        assertEquals("任务开始,10分钟后可以领取积分", ShadowToast.getTextOfLatestToast());
        // The first click posts a DurationEvent for task 5 with target 600 seconds, matching the
        // 10 minutes in the toast, and current 0; onDuration takes it and cancels delivery.
        DurationEvent started = (DurationEvent) events.get(0);
        assertEquals("5", started.getTaskId());
        assertEquals(600, started.getTarget());
        assertEquals(0, started.getCurrent());
        // Placing a running ticker with 130 of 600 seconds done makes the second click report the
        // rest: 470 s is 7.83 minutes, shown as 8.
        List<DurationEvent> running = ((WifiApplication) RuntimeEnvironment.getApplication()).getDurationEvents();
        running.add(new DurationEvent("5", 600, 130));
        row(rv, 4).findViewById(R.id.action).performClick();
        // Cleared straight after the click so the added entry does not outlive the test.
        running.clear();
        assertEquals("还剩8分钟可以领取积分~", ShadowToast.getTextOfLatestToast());

        row(rv, 2).findViewById(R.id.action).performClick(); // level 3: back to the Wi-Fi tab
        // Level 3 posts MainTabEvent with index 0 and finishes the task home.
        assertEquals(0, ((MainTabEvent) events.get(2)).getIndex());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aFinishedTaskIsClaimedWithTheFlyingPopup() throws Exception {
        IntegralTaskActivity a = home(1);
        RecyclerView rv = recycler(list(a, TaskListFragment.Type.Finish), R.id.task);
        // The finished tab holds one entry, and the red dot shows an unclaimed task.
        Wait.until(() -> data(rv).size() == 1 && a.findViewById(R.id.red).getVisibility() == View.VISIBLE);
        TextView header = a.findViewById(R.id.integral);
        // The header shows the 5 points from setUp's sign-in.
        Wait.until(() -> "5".equals(header.getText().toString()));

        row(rv, 0).findViewById(R.id.action).performClick();
        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof GetSuccessPop);
        // After the claim the entry turns to status 2 and the red dot goes INVISIBLE.
        Wait.until(() -> data(rv).get(0).getStatus() == 2 && a.findViewById(R.id.red).getVisibility() == View.INVISIBLE);
        // 5 from sign-in plus 100 from the claimed task gives the server's 105.
        assertEquals(105, score(user.getUid()));
        // The claim is counted in the stored popup record: times 1, dated today.
        GetPopRecord record = new Gson().fromJson(SPHelper.getTaskPopAnim(), GetPopRecord.class);
        assertEquals(1, record.getTimes());
        assertEquals(today(), record.getTime());

        settle(3000); // the popup closes itself and the points go on the header
        // The header reads 105, and the stored user's score matches the server, only after both
        // waits have run.
        settle(1500);
        assertEquals("105", header.getText().toString());
        assertEquals(105, UserInfoSp.read().getScore());
    }

    @Test
    public void aDoubleTapPaysOnceAndTheFourthClaimOfTheDayOnlyToasts() throws Exception {
        // Marks task 6 done on the server first, so the finished tab holds two entries: task 6 at
        // row 0 and the login task at row 1.
        api("/app_task/has_done?taskId=6&uid=" + user.getUid());
        // The record says two popups already today, so the login claim is the third and shows the
        // popup, and the task 6 claim is the fourth.
        SPHelper.saveTaskPopAnim(new Gson().toJson(new GetPopRecord(today(), 2)));
        IntegralTaskActivity a = home(1);
        RecyclerView rv = recycler(list(a, TaskListFragment.Type.Finish), R.id.task);
        Wait.until(() -> data(rv).size() == 2);
        TextView header = a.findViewById(R.id.integral);
        Wait.until(() -> "5".equals(header.getText().toString()));

        View login = row(rv, 1).findViewById(R.id.action);
        // Two clicks before any reply: the server refuses the second with a toast, and the score
        // rises by 100 only once, to 105.
        login.performClick();
        login.performClick();
        Wait.until(() -> "no points to take for this task".equals(ShadowToast.getTextOfLatestToast()));
        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof GetSuccessPop);
        // Kept so the fourth claim can be shown to open no new popup.
        GetSuccessPop third = (GetSuccessPop) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Wait.until(() -> data(rv).get(1).getStatus() == 2);
        assertEquals(105, score(user.getUid()));
        assertEquals(3, new Gson().fromJson(SPHelper.getTaskPopAnim(), GetPopRecord.class).getTimes());
        // Long enough for the third popup to close itself and for the header to take its points.
        settle(4500);

        row(rv, 0).findViewById(R.id.action).performClick();
        Wait.until(() -> data(rv).get(0).getStatus() == 2);
        // The fourth claim of the day opens no popup; a custom-view toast shows the 10 points
        // instead.
        assertSame(third, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertEquals("+10 积分", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.content)).getText().toString());
        settle(1500);
        // 105 plus the 10 points of task 6 gives 115 on the header and on the server.
        assertEquals("115", header.getText().toString());
        assertEquals(115, score(user.getUid()));
    }

    private static String today() {
        // Today's date as yyyy-MM-dd in the JVM's default time zone, matching the format of
        // GetPopRecord's time.
        return TimeUtils.millis2String(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
    }
}
