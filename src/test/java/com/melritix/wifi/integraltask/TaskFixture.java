/*
 * Helpers shared by the points-task Robolectric tests: HTTP calls made from outside the app,
 * opening the activity the app asked to start, binding a single RecyclerView row, and driving a
 * refresh layout by touch. get() is the transport under api(), score(), friend() and status();
 * friend() chains several calls into one friend sign-up. open() records each controller in the
 * static OPENED list, and closeAll() must run in @After to destroy them and empty the list, or
 * activities carry into the next test. pull() and settle() move the main looper's clock, so
 * animations and delayed posts run only when a test calls them.
 */
package com.melritix.wifi.integraltask;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melritix.wifi.integraltask.ui.main.IntegralTaskActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the points-task tests share: other clients' calls to the stand-in, opening the screen the app asked for,
 *  binding one list row, and pulling a SmartRefreshLayout. */
public final class TaskFixture {
    /**
     * Base that every api() path is appended to; backend request records are matched on this host
     * plus path, as the ledger test does.
     */
    public static final String API = "http://api.release.example";
    /**
     * One device pair reused by friend() and status(), so each status query asks about the same
     * device the visitor was audited on.
     */
    private static final String MAC = "020000000099", SN = "A0B1C2D3E401";

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /**
     * Static helpers only; never instantiated.
     */
    private TaskFixture() {
    }

    /** One GET through the JVM's proxy (the stand-in); the body. */
    public static String get(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Asks for the connection to close after each reply rather than be kept alive for reuse by
        // a later call.
        c.setRequestProperty("Connection", "close");
        // For status 400 and above getInputStream would throw, so the error stream is read; a 500
        // reply therefore comes back as its body instead of an exception.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies in 4096-byte chunks until read() returns -1; the body is then decoded as
            // UTF-8.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** An API call; its BaseBean reply. */
    public static JsonObject api(String pathAndQuery) throws IOException {
        // Any reply whose body is not a JSON object, such as a plain-text error body, makes
        // getAsJsonObject throw.
        return new JsonParser().parse(get(API + pathAndQuery)).getAsJsonObject();
    }

    /**
     * Reads the total from the server rather than the app, so tests can compare what the screen
     * shows with the server's figure.
     */
    public static int score(String uid) throws IOException {
        return api("/score/getUserScore?uid=" + uid).get("bizContent").getAsInt();
    }

    /** A friend the inviter brought in, who logged in to the app; online: on accelerated hospital Wi-Fi too. */
    public static String friend(Backend b, String inviter, String phone, boolean online) throws IOException {
        // Each SMS step requests its own code and reads it from the backend with smsCode right
        // before use; this first one is for the invite acceptance that links the phone to inviter.
        api("/wifi_user/msg_send?phone=" + phone);
        get("http://invite.example/internetassistant/accept?uid=" + inviter + "&phone=" + phone + "&code=" + b.smsCode(phone));
        api("/wifi_user/msg_send?phone=" + phone);
        // Registering by SMS code returns the new friend's uid inside bizContent; that uid is what
        // the function returns.
        String fid = api("/wifi_user/register_msg_auth?phone=" + phone + "&code=" + b.smsCode(phone))
                .getAsJsonObject("bizContent").get("uid").getAsString();
        // The device flow runs only while the friend's status on the MAC/SN pair is not yet "3";
        // the assert at its end checks the flow reached "3".
        if (online && !"3".equals(status(fid))) {
            // A fixed second phone logs the device in and is audited, separate from the friend's
            // own phone.
            String visitor = "13900000000";
            api("/wifi_user/msg_send?phone=" + visitor);
            api("/wifi_user/msg_auth?phone=" + visitor + "&code=" + b.smsCode(visitor) + "&mac=" + MAC + "&sn=" + SN);
            api("/wifi_user/audit?phone=" + visitor + "&mac=" + MAC + "&sn=" + SN);
            // The portal's finish call returns a follow-up url in bizContent; fetching that url is
            // the last step before the status is checked.
            String follow = new JsonParser().parse(get("http://portal.release.example/app/toPortalFinish?mac=" + MAC + "&sn=" + SN))
                    .getAsJsonObject().getAsJsonObject("bizContent").get("url").getAsString();
            get(follow);
            assertEquals("3", status(fid));
        }
        return fid;
    }

    /**
     * Status string for uid on the fixed MAC/SN pair, read from bizContent.status.
     */
    private static String status(String uid) throws IOException {
        return api("/wifi_user/status?mac=" + MAC + "&sn=" + SN + "&uid=" + uid).getAsJsonObject("bizContent").get("status").getAsString();
    }

    /** The activity the host's last startActivity names, resolved through the manifest, then created and shown. */
    public static <T extends Activity> ActivityController<T> open(Activity host, Class<T> type) {
        // Takes the next intent the host started out of the shadow's queue, so a second open()
        // needs a second startActivity.
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Resolving through the package manager checks that the intent, which may name only an
        // action, reaches type's manifest entry, not merely that the class exists.
        ResolveInfo info = host.getPackageManager().resolveActivity(intent, 0);
        assertEquals(type.getName(), info.activityInfo.name);
        // setup() runs create, start, resume and makes the activity visible before the controller
        // is recorded.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(c);
        return c;
    }

    /** Destroys what open() built (in @After, so a failed test leaves no EventBus subscriber behind). */
    public static void closeAll() {
        for (ActivityController<?> c : OPENED) {
            // Activities a test already destroyed itself are skipped so their lifecycle is not
            // driven a second time.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        // Emptied so the static list does not hand this test's controllers to the next test.
        OPENED.clear();
    }

    public static TaskListFragment list(IntegralTaskActivity activity, TaskListFragment.Type type) {
        // Looks among the child fragments of integralTaskFragment for the list whose "type"
        // argument is type; == is enough because Type is an enum.
        for (Fragment f : activity.integralTaskFragment.getChildFragmentManager().getFragments()) {
            if (f instanceof TaskListFragment && f.getArguments().getSerializable("type") == type) return (TaskListFragment) f;
        }
        throw new AssertionError("no " + type + " list");
    }

    public static RecyclerView recycler(Fragment fragment, int id) {
        // getView() is null until the fragment has created its view, so call this once the
        // activity is set up.
        return fragment.getView().findViewById(id);
    }

    /** Row position as the adapter binds it (whether or not the screen is tall enough to lay it out). */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView rv, int position) {
        // Builds and binds a new holder on every call instead of returning the one on screen, so a
        // view fetched earlier keeps the data it was bound with; InviteFriendActivityTest clicks
        // such an old row.
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return h.itemView;
    }

    /** A finger drag over the refresh layout (down: refresh; up: load more), then time for it to settle. */
    public static void pull(View refresh, boolean down) {
        // A downward pull goes from y 50 to 450 and an upward one the reverse: 400 px in ten steps
        // of 40, with x held at 100.
        float from = down ? 50 : 450, to = down ? 450 : 50;
        // Every event shares down time t; MOVE events fall at t+10 through t+100 and UP at t+120.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, to, 0));
        // Only 10 ms of looper time runs here, enough for the release to be handled; callers use
        // settle() for the longer animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Lets the main looper's clock run (animations, delayed posts). */
    public static void settle(long millis) {
        // idleFor advances the paused main clock and runs every task due within millis, including
        // postDelayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
