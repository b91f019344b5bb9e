/*
 * Drives UserInfoActivity for a user logged in against a local Backend and checks that edits are
 * kept both locally and on the server. Gender, birthday and area are set through picker dialogs,
 * which pick fills by walking the dialog's views. WeChat binding is simulated by posting a
 * BindResultInfo. Quitting saves to the server, and the test reads the user back through
 * UserInfoService to compare. Logout is counted through LogoutEvent on the event bus.
 */
package com.app.userinfo.auth.module.userinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.app.userinfo.R;
import com.app.userinfo.auth.api.UserInfoService;
import com.melritix.wifi.base.manager.ActivityShowManager;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.bean.BindResultInfo;
import com.melritix.wifi.bean.UserBean;
import com.melritix.wifi.bean.UserInfoSp;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backend.Backend;
import event.LogoutEvent;
import testsupport.Login;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private Backend backend;
    private UserBean user;
    private ActivityController<UserInfoActivity> controller;
    private UserInfoActivity activity;
    /**
     * Counts LogoutEvent posts; a logout must post exactly one.
     */
    private int logouts;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // The login happens before the screen is built, so the screen reads this user when it is
        // created.
        user = Login.as(backend, "13800000041");
        EventBusManager.register(this);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // goUserInfo records the intent on host; it is resolved against the manifest and replayed,
        // so the extras match a real launch.
        ActivityShowManager.goUserInfo(host, "7");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(host.getPackageManager().resolveActivity(intent, 0));
        controller = Robolectric.buildActivity(UserInfoActivity.class, intent).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        EventBusManager.unregister(this);
        controller.pause().stop().destroy();
        // Clearing the stored user keeps one test's login out of the next.
        UserInfoSp.quit();
        backend.stop();
    }

    @Subscribe
    public void on(LogoutEvent event) {
        logouts++;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first with the parent before its children, root included; pick relies on this fixed
     * order to number the wheels.
     */
    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Sets the picker's wheels that are given, then confirms. */
    private static void pick(Dialog picker, int... values) {
        // Wheels get the given values in tree order, and wheels beyond the values keep their
        // current value, so pick with no values confirms the defaults. The dialog must hold a
        // TextView reading 确定, and the last one found is clicked. Example: pick(d, 1990, 5, 20)
        // sets the first three wheels, which the birthday dialog shows as 1990-05-20.
        List<View> views = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), views);
        int wheel = 0;
        View confirm = null;
        for (View v : views) {
            if (v instanceof NumberPicker && wheel < values.length) ((NumberPicker) v).setValue(values[wheel++]);
            if (v instanceof TextView && "确定".equals(((TextView) v).getText().toString())) confirm = v;
        }
        confirm.performClick();
    }

    @Test
    public void profileShowsTheUserAndSavesThePickedGenderBirthdayAndArea() {
        // a new user has no nickname (WeChat not bound): the masked phone stands in
        assertEquals("138****0041", text(R.id.nick_name));
        // With WeChat unbound the bind label is empty, and an unset gender shows the prompt.
        assertEquals("", text(R.id.bind));
        assertEquals("请选择", text(R.id.sex));
        // the area picker exists once wifi_user/area has answered; its first entry is 北京市 / 北京市
        Wait.until(() -> {
            // The click is retried inside the wait, since a click before the area list arrives
            // opens nothing.
            activity.findViewById(R.id.rl_location).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        // With no values, the first province and city are confirmed and shown joined without a
        // separator.
        pick(ShadowDialog.getLatestDialog());
        assertEquals("北京市北京市", text(R.id.location));
        activity.findViewById(R.id.gender).performClick();
        // Gender wheel value 1 shows 男, and the server later holds sex 1.
        pick(ShadowDialog.getLatestDialog(), 1);
        assertEquals("男", text(R.id.sex));
        activity.findViewById(R.id.rl_birthday).performClick();
        pick(ShadowDialog.getLatestDialog(), 1990, 5, 20);
        assertEquals("1990-05-20", text(R.id.birthday));

        // leaving with unsaved changes asks first
        activity.findViewById(R.id.back).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The negative button dismisses the dialog and keeps the screen open; idling the looper
        // runs the dismissal before the check.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // Quit saves the edits, shows a toast and finishes; the server's copy is then fetched with
        // a blocking call.
        activity.findViewById(R.id.quit).performClick();
        Wait.until(activity::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        UserBean saved = ApiManager.getInitialize(UserInfoService.class).getUserInfo(user.getUid()).blockingGet().getBizContent();
        assertEquals(1, (int) saved.getSex());
        // The server holds the area as codes, while the local copy holds the city description.
        assertEquals("11", saved.getProvince());
        assertEquals("1101", saved.getCity());
        // The birthday is stored as milliseconds and formatted back to check the day.
        assertEquals("1990-05-20", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(saved.getBirthday())));
        assertEquals("北京市", UserInfoSp.readLocal().getCityDec());
        assertEquals(1, (int) UserInfoSp.readLocal().getSex());
    }

    @Test
    public void bindingWeChatShowsAndSavesTheWeChatUserAndARebindAsksFirst() {
        // Clearing the log makes the scan below see only this test's SDK lines.
        ShadowLog.clear();
        // not bound yet: the bind starts at once
        activity.findViewById(R.id.rl_bind).performClick();
        assertNull(ShadowAlertDialog.getLatestDialog());
        // the app sends WeChat's SendAuth request; with no WeChat app on this device the SDK stops there
        boolean sent = false;
        // Any line under the SDK tag that starts with sendReq counts as the request having been
        // sent.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) sent |= item.msg.startsWith("sendReq");
        assertTrue(sent);

        // WXEntryActivity answers a bind by posting the WeChat user
        BindResultInfo info = new BindResultInfo(true);
        info.setNickname("微信用户ab12");
        info.setHeadimgurl("http://img.stand-in.example/img/wx_ab12.png");
        // The labels can be read right after posting, so the screen updates as soon as the event
        // is delivered.
        EventBusManager.postEvent(info);
        assertEquals("已绑定(微信用户ab12)", text(R.id.bind));
        assertEquals("微信用户ab12", text(R.id.nick_name));
        // bound now: a change of WeChat user is confirmed first
        activity.findViewById(R.id.rl_bind).performClick();
        AlertDialog change = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(change.isShowing());
        // Declining the rebind keeps the bound user, which quit then saves as nickname and head
        // image.
        change.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.quit).performClick();
        Wait.until(activity::isFinishing);
        UserBean saved = ApiManager.getInitialize(UserInfoService.class).getUserInfo(user.getUid()).blockingGet().getBizContent();
        assertEquals("微信用户ab12", saved.getNickname());
        assertEquals(info.getHeadimgurl(), saved.getHeadImgUrl());
    }

    @Test
    public void logoutClearsTheStoredUserAndAnnouncesIt() {
        // Logging out needs no confirmation: it shows a toast, clears the stored phone to an empty
        // string, posts one LogoutEvent and finishes.
        activity.findViewById(R.id.right_txt).performClick();
        assertEquals(activity.getString(R.string.user_info_quit_success), ShadowToast.getTextOfLatestToast());
        assertFalse(UserInfoSp.isLogin());
        assertEquals("", UserInfoSp.readLocal().getPhone());
        assertEquals(1, logouts);
        assertTrue(activity.isFinishing());
    }
}
