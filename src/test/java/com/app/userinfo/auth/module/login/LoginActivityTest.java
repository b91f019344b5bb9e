/*
 * Drives LoginActivity against a local Backend, opened the way ActivityShowManager.goLogin starts
 * it. It checks what a login leaves behind: the stored user, the order of bus events and, when a
 * redirect is asked for, the next screen. events records each LoginResultEvet as its Boolean
 * result and each LoginUserSaveEvent as itself, in arrival order.
 */
package com.app.userinfo.auth.module.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.app.userinfo.R;
import com.melritix.wifi.base.manager.ActivityShowManager;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.bean.UserInfoSp;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import event.LoginResultEvet;
import event.LoginUserSaveEvent;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Backend backend;
    private Activity host;
    private ActivityController<LoginActivity> controller;
    private LoginActivity login;
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // Each test starts logged out, so isLogin reflects only what the test did.
        UserInfoSp.quit();
        EventBusManager.register(this);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBusManager.unregister(this);
        // Every test must call open, since tearDown destroys the controller without checking it.
        controller.pause().stop().destroy();
        backend.stop();
    }

    @Subscribe
    public void on(LoginUserSaveEvent event) {
        events.add(event);
    }

    @Subscribe
    public void on(LoginResultEvet event) {
        events.add(event.isResult());
    }

    /** Opens the login screen as ActivityShowManager.goLogin does. */
    private void open(boolean redirect) {
        ActivityShowManager.goLogin(host, redirect);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The manifest must resolve the intent, so a missing declaration fails here instead of
        // during setup.
        assertNotNull(host.getPackageManager().resolveActivity(intent, 0));
        controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        login = controller.get();
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private String getCode(String phone) {
        type(R.id.et_phone, phone);
        Button button = login.findViewById(R.id.btn_get_code);
        button.performClick();
        // The disabled button is taken as the sign that the request went out; the code the backend
        // recorded is then read back.
        Wait.until(() -> !button.isEnabled());
        return backend.smsCode(phone);
    }

    @Test
    public void smsCodeLogsInSavesTheUserAndRedirects() {
        open(true);
        String code = getCode("13800000001");
        // Once a code is sent, the button shows a 60-second countdown.
        assertEquals("60s后重新获取", ((Button) login.findViewById(R.id.btn_get_code)).getText().toString());
        type(R.id.et_code, code);
        login.findViewById(R.id.login).performClick();
        // A correct code logs in and closes the screen; the test polls because the check goes
        // through the backend.
        Wait.until(login::isFinishing);

        assertTrue(UserInfoSp.isLogin());
        assertEquals("13800000001", UserInfoSp.readLocal().getPhone());
        // The result event arrives before the save event.
        assertEquals(true, events.get(0));
        assertTrue(events.get(1) instanceof LoginUserSaveEvent);
        // With redirect true, the finished screen starts the integral-task screen by its action.
        assertEquals("com.melritix.wifi.integraltask.ui.main.IntegralTaskActivity",
                shadowOf(login).getNextStartedActivity().getAction());
    }

    @Test
    public void malformedPhoneAndWrongCodeAreRefused() {
        open(false);
        // With no number typed, the hint appears at once as a toast.
        login.findViewById(R.id.btn_get_code).performClick();
        assertEquals(login.getString(R.string.user_info_phone_hint), ShadowToast.getTextOfLatestToast());

        type(R.id.et_phone, "1380000");
        login.findViewById(R.id.btn_get_code).performClick();
        // A seven-digit number is refused asynchronously; the button stays enabled and the backend
        // holds no code for it.
        Wait.until(() -> "invalid phone number".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.findViewById(R.id.btn_get_code).isEnabled());
        assertNull(backend.smsCode("1380000"));

        String code = getCode("13800000002");
        // The first digit is flipped between 0 and 1, keeping the length but not the value: 5731
        // becomes 0731.
        type(R.id.et_code, (code.charAt(0) == '0' ? "1" : "0") + code.substring(1));
        login.findViewById(R.id.login).performClick();
        // A false result is posted; the screen stays open and no login is stored.
        Wait.until(() -> events.contains(false));
        assertEquals(login.getString(R.string.user_info_check_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(UserInfoSp.isLogin());
    }
}
