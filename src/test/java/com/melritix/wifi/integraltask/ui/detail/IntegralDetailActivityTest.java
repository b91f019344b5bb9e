/*
 * Robolectric test of the points ledger screen: loading a first page of 20, loading one more row
 * with an upward pull, refreshing with a downward pull, and a refresh that fails. Setup builds 21
 * invite awards through friend() before the screen opens, so the ledger has one more row than a
 * page. The activity is opened with open(), so tearDown's closeAll() destroys it.
 */
package com.melritix.wifi.integraltask.ui.detail;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melritix.wifi.base.manager.ActivityShowManager;
import com.melritix.wifi.bean.UserBean;
import com.melritix.wifi.bean.UserInfoSp;
import com.melritix.wifi.integraltask.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import testsupport.Login;
import testsupport.Wait;

import static com.melritix.wifi.integraltask.TaskFixture.api;
import static com.melritix.wifi.integraltask.TaskFixture.closeAll;
import static com.melritix.wifi.integraltask.TaskFixture.friend;
import static com.melritix.wifi.integraltask.TaskFixture.open;
import static com.melritix.wifi.integraltask.TaskFixture.pull;
import static com.melritix.wifi.integraltask.TaskFixture.row;
import static com.melritix.wifi.integraltask.TaskFixture.settle;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class IntegralDetailActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        UserInfoSp.quit();
    }

    @After
    public void tearDown() {
        closeAll();
        backend.stop();
        UserInfoSp.quit();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theLedgerPagesOnAndRefreshes() throws Exception {
        UserBean user = Login.as(backend, "13800000031");
        for (int i = 0; i < 21; i++) { // 21 invite awards: one page of 20 and one more
            // Eleven-digit phones 13700000000 to 13700000020, one per friend.
            String fid = friend(backend, user.getUid(), String.format("1370000%04d", i), true);
            // Each award is one +50 ledger entry.
            api("/wifi_user/take_invite_award?uid=" + user.getUid() + "&fid=" + fid);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityShowManager.goIntegralDetail(host);
        IntegralDetailActivity a = open(host, IntegralDetailActivity.class).get();
        assertEquals("积分明细", ((TextView) a.findViewById(R.id.title)).getText().toString());
        RecyclerView rv = a.findViewById(R.id.detail);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        Wait.until(() -> adapter.getData().size() == 20);
        View first = row(rv, 0);
        assertEquals("邀请好友奖励", text(first, R.id.dec));
        assertEquals("+50", text(first, R.id.number));
        assertEquals(a.getResources().getColor(R.color.rgb_26_188_129), ((TextView) first.findViewById(R.id.number)).getCurrentTextColor());

        View refresh = a.findViewById(R.id.refresh);
        // Scrolling to the last loaded row lets an upward pull trigger load more; settle lets the
        // scroll take effect first.
        rv.scrollToPosition(19);
        settle(100);
        pull(refresh, false);
        Wait.until(() -> adapter.getData().size() == 21);
        // Time for the load-more animation to finish before the next pull.
        settle(500);

        // Signing in adds a newer ledger entry that the refresh should put at the top.
        api("/sgin/do?uid=" + user.getUid());
        rv.scrollToPosition(0);
        settle(100);
        pull(refresh, true);
        // A refresh goes back to the first page: 20 rows, the newest being the +5 sign-in.
        Wait.until(() -> adapter.getData().size() == 20 && "每日签到".equals(text(row(rv, 0), R.id.dec)));
        assertEquals("+5", text(row(rv, 0), R.id.number));

        // a refresh that fails ends: the list springs back with its rows
        backend.reply("/score/getScoreDetailList", 500, "busy");
        settle(500);
        pull(refresh, true);
        // First load, load more, the successful refresh and this failed refresh make four detail
        // requests, so the failure has been answered.
        Wait.until(() -> backend.requests().stream().filter(r -> r.startsWith("api.release.example/score/getScoreDetailList")).count() == 4);
        Wait.until(() -> {
            // Each poll advances the clock 300 ms until the list's translation returns to 0, the
            // layout springing back.
            settle(300);
            return rv.getTranslationY() == 0;
        });
        // The rows from the last good refresh stay.
        assertEquals(20, adapter.getData().size());
    }
}
