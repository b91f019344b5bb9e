/*
 * Robolectric test of the invite-friend list: one inviter with two friends, only one of them
 * online, shown with masked phones. Claiming the online friend's award pays once; clicking the
 * same old row again is refused; going back returns RESULT_OK with a change flag to the caller
 * that started the screen for a result. The screen is built from the intent the host actually
 * started, after checking it resolves to InviteFriendActivity.
 */
package com.melritix.wifi.integraltask.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melritix.wifi.base.manager.ActivityShowManager;
import com.melritix.wifi.bean.UserBean;
import com.melritix.wifi.bean.UserInfoSp;
import com.melritix.wifi.integraltask.R;
import com.melritix.wifi.integraltask.bean.InviteFriendInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;
import testsupport.Login;
import testsupport.Wait;

import static com.melritix.wifi.integraltask.TaskFixture.friend;
import static com.melritix.wifi.integraltask.TaskFixture.row;
import static com.melritix.wifi.integraltask.TaskFixture.score;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendActivityTest {
    private Backend backend;
    /**
     * Kept in a field so tearDown can destroy the activity even when an assertion fails first; it
     * stays null if the test fails before building it.
     */
    private ActivityController<InviteFriendActivity> controller;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        UserInfoSp.quit();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        backend.stop();
        UserInfoSp.quit();
    }

    @Test
    public void anAwardIsTakenOncePerFriendAndTheCallerHearsOfTheChange() throws Exception {
        UserBean user = Login.as(backend, "13800000051");
        // The first friend finishes the device flow and becomes claimable; the second only
        // registers.
        friend(backend, user.getUid(), "13700000101", true);
        friend(backend, user.getUid(), "13700000102", false);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the screen for a result with request code 1, which the shadow queues separately
        // from plain starts.
        ActivityShowManager.showInviteFriend(host, 1);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        // Resolved through the manifest the way open() does it, but open() reads only plain
        // starts.
        ResolveInfo info = host.getPackageManager().resolveActivity(started.intent, 0);
        assertEquals(InviteFriendActivity.class.getName(), info.activityInfo.name);
        controller = Robolectric.buildActivity(InviteFriendActivity.class, started.intent).setup();
        InviteFriendActivity a = controller.get();
        assertEquals("我的好友", ((TextView) a.findViewById(R.id.title)).getText().toString());

        RecyclerView rv = a.findViewById(R.id.recycler_view);
        @SuppressWarnings("unchecked")
        List<InviteFriendInfo> friends = ((BaseQuickAdapter<InviteFriendInfo, ?>) rv.getAdapter()).getData();
        Wait.until(() -> friends.size() == 2);
        // The server's row order is not fixed, so the row whose process is 1 is taken as the
        // claimable one and 1 - ready as the other.
        int ready = friends.get(0).getProcess() == 1 ? 0 : 1;
        assertEquals("137****0101", ((TextView) row(rv, ready).findViewById(R.id.name)).getText().toString()); // no WeChat name yet
        // Names fall back to the phone with only the first three and last four digits kept.
        assertEquals("137****0102", ((TextView) row(rv, 1 - ready).findViewById(R.id.name)).getText().toString());
        assertEquals("未认证上网", ((TextView) row(rv, 1 - ready).findViewById(R.id.process)).getText().toString());
        View claim = row(rv, ready).findViewById(R.id.process);
        assertEquals("领积分", ((TextView) claim).getText().toString());

        claim.performClick();
        // Process drops from 1 to 0 after the claim while the list still holds two rows.
        Wait.until(() -> friends.size() == 2 && friends.get(ready).getProcess() == 0);
        assertEquals("+50 积分", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.content)).getText().toString());
        // A freshly bound row for the claimed friend hides its button.
        assertEquals(View.GONE, row(rv, ready).findViewById(R.id.process).getVisibility());
        claim.performClick(); // the old row's button again: refused
        Wait.until(() -> "award already taken".equals(ShadowToast.getTextOfLatestToast()));
        // The refused second click left the server at a single 50-point award.
        assertEquals(50, score(user.getUid()));

        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        // The change flag is true because an award was taken while the screen was open.
        assertTrue(result.getBooleanExtra("change", false));
    }
}
