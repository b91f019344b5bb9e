/*
 * Drives AuthActivity against a local Backend and always opens it the way ActivityShowManager
 * does: the helper starts it from a plain host activity, and open replays the intent that was
 * recorded. The step extra decides the pages: "2" is the phone step, "1" the WeChat step, and
 * "2,1" both in that order. The phone tests type a number, read the SMS code the backend recorded,
 * and watch the checking dialog and the server's Wi-Fi status. The WeChat tests follow the
 * hand-off, which on this device ends in the not-installed toast. Timed UI steps are advanced with
 * idle; network results are awaited with Wait.until.
 */
package com.app.userinfo.auth.module.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.userinfo.R;
import com.app.userinfo.auth.adapter.AuthFragmentPagerAdapter;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.Gson;
import com.melritix.wifi.base.SPHelper;
import com.melritix.wifi.base.api.BaseService;
import com.melritix.wifi.base.api.bean.ApBean;
import com.melritix.wifi.base.manager.ActivityShowManager;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.event.PhoneAuthSuccessEvent;
import com.melritix.wifi.utils.DeviceUtil;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {

    /**
     * SN and MAC identify the access point and the phone to the server; AUDIT is passed to
     * showAuth as the audit address.
     */
    private static final String SN = "A0B1C2D3E401", MAC = "02:00:00:00:00:01", AUDIT = "http://api.release.example/wifi_user/audit";
    /**
     * Toast text shown when WeChat is missing; tests wait for it as the sign that a hand-off to
     * WeChat was attempted.
     */
    private static final String NO_WECHAT = "您还没有安装微信";

    private Backend backend;
    private Activity host;
    private ActivityController<AuthActivity> controller;
    private AuthActivity auth;
    /**
     * Counts PhoneAuthSuccessEvent posts; it must stay 0 after a wrong code and reach exactly 1
     * after a pass.
     */
    private int phonePassed;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // the phone is on a hospital AP, as the Wi-Fi home stores it
        SPHelper.saveAp(new Gson().fromJson("{\"ap\":{\"ap_sn\":\"" + SN + "\"}}", ApBean.class));
        // The stored AP and MAC must match the SN and MAC that status queries with, or the phone
        // test could not see the status change.
        DeviceUtil.saveMac(MAC);
        // Every showAuth call starts from host; open then reads the intent recorded there.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        EventBusManager.register(this);
    }

    @After
    public void tearDown() {
        EventBusManager.unregister(this);
        // close is safe to call from here even after a test's own close, because it checks and
        // clears controller.
        close();
        backend.stop();
    }

    @Subscribe
    public void on(PhoneAuthSuccessEvent event) {
        phonePassed++;
    }

    private void open() {
        // getNextStartedActivity removes the intent from the host's queue, so each showAuth must
        // be followed by exactly one open.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(host.getPackageManager().resolveActivity(intent, 0));
        // setup runs create, start, resume and visible, so the pages exist before the test touches
        // them.
        controller = Robolectric.buildActivity(AuthActivity.class, intent).setup();
        auth = controller.get();
    }

    private void close() {
        if (controller != null) controller.pause().stop().destroy();
        // Clearing the field turns a second close, such as tearDown after a test's own close, into
        // a no-op.
        controller = null;
    }

    private AuthFragmentPagerAdapter pages() {
        return (AuthFragmentPagerAdapter) ((ViewPager) auth.findViewById(R.id.view_pager)).getAdapter();
    }

    private View page(int index) {
        // Indexes follow the order of the step extra, so with "2,1" page 0 is the phone step and
        // page 1 the WeChat step.
        return pages().getItem(index).getView();
    }

    /** The image Glide put into the view (cross-faded in unless it came from its memory cache). */
    private static Bitmap loaded(ImageView view) {
        Drawable shown = view.getDrawable();
        // Layer 1 of a TransitionDrawable is the incoming image; a placeholder or any other
        // drawable type yields null, which Wait.until treats as not loaded yet.
        if (shown instanceof TransitionDrawable) shown = ((TransitionDrawable) shown).getDrawable(1);
        return shown instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) shown).getBitmap() : null;
    }

    private static void idle(int seconds) {
        // Moves the main looper's clock forward and runs every task posted for that window, which
        // is how dialog delays and progress timers are made to elapse.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The Wi-Fi status the server now reports for this phone on this AP ("1" not online, "2" online). */
    private static String status() throws Exception {
        // Queries the backend directly through the app's own BaseService with a blocking call,
        // independent of anything the activity shows.
        return ApiManager.getInitialize(BaseService.class).queryWiFiAuthStatus(MAC, SN, 1, "", "", "")
                .execute().body().getBizContent().getStatus();
    }

    private String requestCode(View phone, String number) {
        ((EditText) phone.findViewById(R.id.et_phone)).setText(number);
        phone.findViewById(R.id.btn_get_code).performClick();
        // The disabled button is taken as the sign that the request went out; the code the backend
        // recorded for the number is then returned.
        Wait.until(() -> !phone.findViewById(R.id.btn_get_code).isEnabled());
        return backend.smsCode(number);
    }

    @Test
    public void phoneStepVerifiesTheCodeAuditsAndMovesOnToTheWeChatStep() throws Exception {
        // Steps "2,1" give a phone page followed by a WeChat page.
        ActivityShowManager.showAuth(host, "2,1", AUDIT, ActivityShowManager.SOURCE_HOME);
        open();
        View phone = page(0);
        TextView check = phone.findViewById(R.id.tv_check);
        String code = requestCode(phone, "13800000021");
        // The check button stays disabled until a code is typed.
        assertFalse(check.isEnabled());
        ((EditText) phone.findViewById(R.id.et_code)).setText(code);
        assertTrue(check.isEnabled());
        check.performClick();

        // The click opens a status dialog whose text view comes from the base module's resources.
        // It shows the checking text at first and the pass text once the server accepts the code.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView dialogText = dialog.findViewById(com.melritix.wifi.base.R.id.tv_status);
        assertEquals(auth.getString(R.string.user_info_cheking), dialogText.getText().toString());
        Wait.until(() -> auth.getString(R.string.user_info_check_pass).equals(dialogText.getText().toString()));
        // A passed check stores the number through SPHelper.
        assertEquals("13800000021", SPHelper.getPhone());
        // this hospital puts a verified phone online through the audit request
        Wait.until(() -> "2".equals(status()));

        // Two seconds of main-looper time let the dialog close and the pager move on; by then the
        // success event has been posted exactly once.
        idle(2);
        assertFalse(dialog.isShowing());
        assertEquals(1, phonePassed);
        assertEquals(1, ((ViewPager) auth.findViewById(R.id.view_pager)).getCurrentItem());
        // On the WeChat page, the phone row now reports the phone step as done.
        TextView phoneRow = page(1).findViewById(R.id.tv_status_phone);
        assertEquals(auth.getString(R.string.user_info_phone_authed), phoneRow.getText().toString());
    }

    @Test
    public void weChatStepShowsTheCourseHandsOffToWeChatThenOffersTheOtherWay() {
        // A lone WeChat step opened from the check source, with no audit address.
        ActivityShowManager.showAuth(host, "1", "", ActivityShowManager.SOURCE_CHECK);
        open();
        View wx = page(0);
        ImageView course = wx.findViewById(R.id.iv_course_img);
        // the "auth" course image from getThreeImageUrl is square; the bundled fallback is 5:3
        Wait.until(() -> loaded(course) != null);
        assertEquals(View.VISIBLE, course.getVisibility());
        assertEquals(loaded(course).getWidth(), loaded(course).getHeight());

        wx.findViewById(R.id.tv_to_attent).performClick();
        // the public-account link came back from the portal; WeChat itself is not on this device
        Wait.until(() -> NO_WECHAT.equals(ShadowToast.getTextOfLatestToast()));
        // After five seconds, the waiting panel gives way to the failure panel.
        idle(5);
        assertEquals(View.GONE, wx.findViewById(R.id.before_auth_view).getVisibility());
        assertEquals(View.VISIBLE, wx.findViewById(R.id.auth_fail_view).getVisibility());
        // the panel left ends its page view as the next one starts
        Wait.until(() -> backend.logged("/data/behaviorLog").toString().contains("weixin_pv"));

        // The other-ways panel replaces the failure panel and logs its own page view; copying then
        // puts the public account's name on the clipboard.
        wx.findViewById(R.id.tv_look_other_ways).performClick();
        assertEquals(View.VISIBLE, wx.findViewById(R.id.auth_other_way_view).getVisibility());
        Wait.until(() -> backend.logged("/data/behaviorLog").toString().contains("weixin_unusual_pv"));
        wx.findViewById(R.id.tv_copy_pub_num).performClick();
        ClipboardManager clipboard = (ClipboardManager) auth.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("示例公众号", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void speedUpOpensWeChatAfterItsProgressAndRetriesAfterAFailure() {
        // The speed-up entry shows a single WeChat page with its own title, and the status rows
        // and follow button are hidden.
        ActivityShowManager.showSpeedUp(host);
        open();
        assertEquals(1, pages().getCount());
        View wx = page(0);
        assertEquals(View.GONE, wx.findViewById(R.id.ll_auth_status_container).getVisibility());
        assertEquals(auth.getString(R.string.user_info_auth_to_speed_up),
                ((TextView) wx.findViewById(R.id.tv_auth_title)).getText().toString());
        assertEquals(View.GONE, wx.findViewById(R.id.tv_to_attent).getVisibility());

        // Five seconds fill the progress bar to 100 percent, after which WeChat is tried and the
        // missing-app toast appears; five more seconds bring up the failure panel.
        idle(5);
        assertEquals("正在打开微信中（100%）", ((TextView) wx.findViewById(R.id.tv_progress_value)).getText().toString());
        Wait.until(() -> NO_WECHAT.equals(ShadowToast.getTextOfLatestToast()));
        idle(5);
        assertEquals(View.VISIBLE, wx.findViewById(R.id.auth_fail_view).getVisibility());

        // Clearing toasts lets the next wait see only the retry's own toast.
        ShadowToast.reset();
        TextView retry = wx.findViewById(R.id.tv_retry);
        retry.performClick();
        Wait.until(() -> NO_WECHAT.equals(ShadowToast.getTextOfLatestToast()));
        // The button is disabled while a retry runs; five seconds later it is enabled again with
        // its label restored.
        assertFalse(retry.isEnabled());
        idle(5);
        assertEquals("重新尝试", retry.getText().toString());
        assertTrue(retry.isEnabled());

        // left while the bar fills: WeChat is not asked for, nor the screen finished, later
        close();
        ActivityShowManager.showSpeedUp(host);
        open();
        ShadowToast.reset();
        // Two seconds is short of the five the bar needs, so the screen is closed mid-fill.
        idle(2);
        close();
        // Ten seconds of looper time plus a further wait give any leftover delayed task a chance
        // to run; a null toast shows that none of them tried WeChat.
        idle(10);
        Wait.idle(300);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStepExtraChoosesThePages() {
        // Each row gives the step extra, the expected page classes in order, and a status row id
        // that must be hidden on page 0, or null to skip that check.
        String[][] cases = {{"2", "PhoneAuthFragment", "tv_status_wx"}, {"1", "WxAuthFragment", "tv_status_phone"},
                {"2,1", "PhoneAuthFragment,WxAuthFragment", null}};
        for (String[] c : cases) {
            ActivityShowManager.showAuth(host, c[0], AUDIT, ActivityShowManager.SOURCE_TASK);
            open();
            PagerAdapter adapter = pages();
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < adapter.getCount(); i++) {
                // Simple class names joined by commas, e.g. "PhoneAuthFragment,WxAuthFragment" for
                // the "2,1" row.
                names.append(i > 0 ? "," : "").append(pages().getItem(i).getClass().getSimpleName());
            }
            assertEquals(c[1], names.toString());
            if (c[2] != null) {
                // The id is resolved by name at run time so the table can hold it as a string; the
                // step extra serves as the assertion message to name the failing row.
                int hidden = auth.getResources().getIdentifier(c[2], "id", auth.getPackageName());
                assertEquals(c[0], View.GONE, page(0).findViewById(hidden).getVisibility());
            }
            // Each row closes its screen so the next showAuth and open pair starts fresh.
            close();
        }
        // a lone mini-program step hands over to WeChat's mini program and closes
        ActivityShowManager.showAuth(host, "3", AUDIT, ActivityShowManager.SOURCE_TASK);
        open();
        // The screen is already finishing right after setup, with no page shown.
        assertTrue(auth.isFinishing());
    }

    @Test
    public void phoneStepRefusesAMalformedNumberAndAWrongCode() throws Exception {
        ActivityShowManager.showAuth(host, "2", AUDIT, ActivityShowManager.SOURCE_HOME);
        open();
        View phone = page(0);
        TextView prompt = phone.findViewById(R.id.tv_input_error_prompt);
        ((EditText) phone.findViewById(R.id.et_phone)).setText("1380000");
        // Numbers are checked on the device before any request: seven digits get the digit-count
        // prompt, and eleven digits starting with 12 get the wrong-number prompt.
        phone.findViewById(R.id.btn_get_code).performClick();
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals("手机号位数有误，请检查", prompt.getText().toString());
        ((EditText) phone.findViewById(R.id.et_phone)).setText("12800000000");
        phone.findViewById(R.id.btn_get_code).performClick();
        assertEquals("手机号有误，请检查", prompt.getText().toString());
        // After a short wait the backend still holds no code for the refused number, so no request
        // was sent.
        Wait.idle(200);
        assertNull(backend.smsCode("12800000000"));

        String code = requestCode(phone, "13800000022");
        EditText codeField = phone.findViewById(R.id.et_code);
        // A code shorter than the real one keeps the check button disabled.
        codeField.setText("123");
        assertFalse(phone.findViewById(R.id.tv_check).isEnabled());
        // Flipping the first digit between 0 and 1 keeps the length but makes the code wrong: 5731
        // becomes 0731, and 0731 becomes 1731.
        codeField.setText((code.charAt(0) == '0' ? "1" : "0") + code.substring(1));
        phone.findViewById(R.id.tv_check).performClick();
        // The failure comes as a toast. Two seconds later the dialog is closed, no success event
        // has been posted, and the server still reports "1".
        Wait.until(() -> auth.getString(R.string.user_info_check_fail).equals(ShadowToast.getTextOfLatestToast()));
        idle(2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, phonePassed);
        assertEquals("1", status());
    }
}
