/*
 * Checks the points-withdrawal screen: its score, rate and amount grid, WeChat binding, a
 * successful withdrawal, and the two refusals. setUp gives each test a user with 100 points, opens
 * ScoreWithdrawActivity through ActivityShowManager and takes the three-row amount grid.
 * bindWeChat completes a bind by calling the bind API and posting its result on the event bus,
 * where the open screen picks it up. Dialogs are read through Robolectric's latest-dialog shadow,
 * so each check sees the dialog that the last click opened.
 */
package com.melritix.app.module.mall.withdraw;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.userinfo.auth.api.UserInfoService;
import com.melritix.app.module.MallFixture;
import com.melritix.app.module.mall.R;
import com.melritix.wifi.base.manager.ActivityShowManager;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.bean.BindResultInfo;
import com.melritix.wifi.bean.UserBean;
import com.melritix.wifi.integraltask.api.IntegralApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScoreWithdrawTest {
    private MallFixture f;
    /**
     * Kept so that bindWeChat can send this user's uid.
     */
    private UserBean user;
    /**
     * Decor view of the open screen; every view lookup goes through it.
     */
    private View screen;
    /**
     * Rows 0 to 2 are the three amounts, and the first starts selected.
     */
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        f = new MallFixture();
        user = f.userWithPoints("13800000041");
        ActivityShowManager.goWithDraw(f.host);
        screen = f.openNext(ScoreWithdrawActivity.class).getWindow().getDecorView();
        grid = MallFixture.rows(screen, R.id.grid_view, 3);
    }

    @After
    public void tearDown() {
        f.close();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String dialogTitle() {
        // alertTitle is the AppCompat alert dialog's title view, so this reads the title of the
        // most recent dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** As WXEntryActivity does with WeChat's answer: the code goes to the server, the result is posted. */
    private String bindWeChat() {
        Map<String, Object> body = new HashMap<>();
        body.put("code", "wx-code-1");
        body.put("uid", user.getUid());
        body.put("type", "0");
        // blockingGet makes the call synchronous, and the returned info carries the nickname that
        // the screen later shows.
        BindResultInfo info = ApiManager.getInitialize(UserInfoService.class).getWeixinInfo(body).blockingGet().getBizContent();
        // The result flag is set before posting, so the screen receives a successful bind.
        info.setResult(true);
        EventBusManager.postEvent(info);
        return info.getNickname();
    }

    private void withdraw(int amountIndex) {
        // rows is asked again, so the grid is read as it stands now, after whatever the previous
        // step changed.
        MallFixture.rows(screen, R.id.grid_view, 3);
        // The amount is selected first; tv_withdraw then acts on whichever amount is selected.
        MallFixture.row(grid, amountIndex).performClick();
        screen.findViewById(R.id.tv_withdraw).performClick();
    }

    @Test
    public void showsScoreAndAmountsBindsWeChatAndWithdraws() throws Exception {
        // 100 points at 100 points a yuan: the score, the rate text and the ¥1 first amount all
        // agree.
        assertEquals("100", text(R.id.tv_score_count));
        assertEquals("100积分=1元", text(R.id.tv_score_rate));
        View first = MallFixture.row(grid, 0);
        assertEquals("¥1", ((TextView) first.findViewById(R.id.tv_amount)).getText().toString());
        // The first amount starts selected and carries the newcomer tip.
        assertTrue(first.findViewById(R.id.item_view).isSelected());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_newer_tip).getVisibility());
        assertEquals("绑定微信", text(R.id.tv_bind_wx));
        // binding sends WeChat's auth request (no WeChat on this device: nothing answers)
        screen.findViewById(R.id.tv_bind_wx).performClick();

        // The click alone changes nothing here; only the posted bind result flips the button to
        // its selected, change-account text and fills in the nickname.
        String nickname = bindWeChat();
        assertTrue(screen.findViewById(R.id.tv_bind_wx).isSelected());
        assertEquals("更换微信", text(R.id.tv_bind_wx));
        assertEquals(nickname, text(R.id.tv_wx_username));

        // ¥1 with 100 points and a bound account reaches the confirm dialog rather than a refusal.
        withdraw(0);
        assertEquals("确认提现", dialogTitle());
        MallFixture.press(DialogInterface.BUTTON_POSITIVE);
        // The server call finishes later, so the test waits for the balance to drop from 100 to 0,
        // which is ¥1 at 100 points a yuan.
        Wait.until(() -> "0".equals(text(R.id.tv_score_count)));
        assertEquals("提现申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        // The server's own balance is read back, so the deduction is shown to be stored and not
        // just drawn.
        assertEquals(0, (int) ApiManager.getInitialize(IntegralApi.class).getUserScore(user.getUid()).blockingGet().getBizContent());
        MallFixture.rows(screen, R.id.grid_view, 3);
        // After a withdrawal the first amount's tip is hidden as INVISIBLE, so the row keeps its
        // space.
        assertEquals(View.INVISIBLE, MallFixture.row(grid, 0).findViewById(R.id.tv_newer_tip).getVisibility());
    }

    @Test
    public void withdrawIsRefusedUnboundAndWhenThePointsFallShort() {
        // ¥1 is affordable with 100 points, so this refusal comes from the missing bind alone.
        withdraw(0);
        assertEquals("未绑定微信", dialogTitle());
        bindWeChat();
        // 5 yuan at 100 points a yuan needs 500 points; the user has 100
        withdraw(2);
        MallFixture.rows(screen, R.id.grid_view, 3);
        // Even a refused withdrawal moves the selection to the tapped amount.
        assertTrue(MallFixture.row(grid, 2).findViewById(R.id.item_view).isSelected());
        assertFalse(MallFixture.row(grid, 0).findViewById(R.id.item_view).isSelected());
        assertEquals("积分不足", dialogTitle());
        // The refusal leaves the balance at 100.
        assertEquals("100", text(R.id.tv_score_count));
    }
}
