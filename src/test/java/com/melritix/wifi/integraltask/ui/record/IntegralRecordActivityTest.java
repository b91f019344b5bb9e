/*
 * Checks the withdrawal-record screen end to end against a Backend server started for each test.
 * The user logs in, takes a task's 100 points, links an account through getWxInfo and cashes out
 * 1. The test then opens the record page from a bare host activity and reads its single row. Next
 * it makes the record endpoint answer 500 and pulls to refresh, expecting the list to spring back
 * and keep its row. setUp and tearDown both call UserInfoSp.quit so a stored login never carries
 * into the next test.
 */
package com.melritix.wifi.integraltask.ui.record;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
import static com.melritix.wifi.integraltask.TaskFixture.open;
import static com.melritix.wifi.integraltask.TaskFixture.pull;
import static com.melritix.wifi.integraltask.TaskFixture.row;
import static com.melritix.wifi.integraltask.TaskFixture.settle;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class IntegralRecordActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // Clears any stored user so Login.as below starts from a logged-out state.
        UserInfoSp.quit();
    }

    @After
    public void tearDown() {
        // Activities opened through TaskFixture are closed while the server is still up.
        closeAll();
        backend.stop();
        UserInfoSp.quit();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aWithdrawalShowsWithItsAmountPointsAndAuditState() throws Exception {
        UserBean user = Login.as(backend, "13800000041");
        String uid = user.getUid();
        api("/app_task/take_score?id=1&uid=" + uid); // the login task's 100 points
        api("/weixinAuth/getWxInfo?code=wx-record&uid=" + uid);
        // The cash-out must succeed (code 0): it is the call that puts the one record on the
        // server for the page to list.
        assertEquals(0, api("/score/doScoreCash?cash=1&uid=" + uid).get("code").getAsInt());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // goIntegralRecord starts the page from the bare host, and open builds the
        // IntegralRecordActivity that was started.
        ActivityShowManager.goIntegralRecord(host);
        IntegralRecordActivity a = open(host, IntegralRecordActivity.class).get();
        assertEquals("提现记录", ((TextView) a.findViewById(R.id.title)).getText().toString());
        RecyclerView rv = a.findViewById(R.id.record);
        // The list fills asynchronously, so the test polls until it holds exactly one item whose
        // view type is not 0x555 before reading row 0.
        Wait.until(() -> rv.getAdapter().getItemCount() == 1 && rv.getAdapter().getItemViewType(0) != 0x555);
        View row = row(rv, 0);
        assertEquals("微信红包1元", text(row, R.id.amount));
        // The 100 points are the ones taken by the login task above.
        assertEquals("积分：100", text(row, R.id.integral));
        assertEquals("待审核", text(row, R.id.status));
        // The pending-audit state is drawn in colorPrimary.
        assertEquals(a.getResources().getColor(R.color.colorPrimary), ((TextView) row.findViewById(R.id.status)).getCurrentTextColor());

        // a pull to refresh that fails ends: the list springs back
        backend.reply("/score/getCashRecord", 500, "busy");
        // Lets the first load's work finish before the failing reply is used.
        settle(100);
        pull(a.findViewById(R.id.refresh), true);
        // Two record requests means the one made when the page opened plus the one made by the
        // pull.
        Wait.until(() -> backend.requests().stream().filter(r -> r.startsWith("api.release.example/score/getCashRecord")).count() == 2);
        Wait.until(() -> {
            // Each poll runs 300 ms of frames so the spring-back animation can finish and bring
            // translationY to 0.
            settle(300);
            return rv.getTranslationY() == 0;
        });
        // The failed refresh leaves the row that is already shown in place.
        assertEquals(1, rv.getAdapter().getItemCount());
    }
}
