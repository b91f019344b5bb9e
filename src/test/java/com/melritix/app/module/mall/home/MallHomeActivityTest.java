/*
 * Drives the mall home screen under Robolectric through MallFixture, checking a logged-in user's
 * goods list, the header score with its cash value, and every link the screen offers, then the
 * logged-out header with its login link and a sub-cent score. Each test gets a fresh MallFixture
 * in setUp and closes it in tearDown. openHome asks ActivityShowManager to start the screen from
 * the fixture's host, then has the fixture build the activity it sees started, so views can only
 * be read after openHome returns.
 */
package com.melritix.app.module.mall.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melritix.app.module.MallFixture;
import com.melritix.app.module.mall.R;
import com.melritix.app.module.mall.api.bean.MallGoodsBean;
import com.melritix.app.module.mall.exchange.list.ExchangeListActivity;
import com.melritix.app.module.mall.goods.MallGoodsDetailActivity;
import com.melritix.app.module.mall.withdraw.ScoreWithdrawActivity;
import com.melritix.wifi.base.api.BaseService;
import com.melritix.wifi.base.manager.ActivityShowManager;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.bean.UserInfoSp;
import com.melritix.wifi.web.WebViewActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MallHomeActivityTest {
    /**
     * Made fresh for each test; its host activity and application are where the started intents
     * are read back.
     */
    private MallFixture f;

    @Before
    public void setUp() throws Exception {
        f = new MallFixture();
    }

    @After
    public void tearDown() {
        // Pairs with the MallFixture made in setUp, so each test closes what it opened.
        f.close();
    }

    /**
     * showMallHome only starts the screen from the host as the app does; openNext then builds that
     * started screen, typed as MallHomeActivity.
     */
    private MallHomeActivity openHome() {
        ActivityShowManager.showMallHome(f.host);
        return f.openNext(MallHomeActivity.class);
    }

    @Test
    public void homeShowsTheGoodsAndTheScoreWithItsCashValueAndLinksOn() throws Exception {
        // A logged-in user whose balance the header later shows as 100 points.
        f.userWithPoints("13800000001");
        // the splash loads the configs (rate 100 points a yuan) before the mall opens
        UserInfoSp.appConfigs = ApiManager.getInitialize(BaseService.class).getAppConfigs().blockingGet().getBizContent();
        MallHomeActivity home = openHome();

        // header + 3 goods (one short page ends paging) + the load-more row
        RecyclerView list = MallFixture.rows(home.getWindow().getDecorView(), R.id.recycler_view, 5);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // Adapter item indexes skip the header, so item 0 is the good drawn in row 1.
        assertEquals("保温杯", ((MallGoodsBean) adapter.getItem(0)).getGoodsName());
        assertEquals("没有更多数据了", ((TextView) MallFixture.row(list, 4)).getText().toString());
        TextView name = MallFixture.row(list, 1).findViewById(R.id.tv_name);
        assertEquals("保温杯", name.getText().toString());
        // Each good's price is drawn as its points with a suffix, 120 for the first good.
        assertEquals("120积分", ((TextView) MallFixture.row(list, 1).findViewById(R.id.tv_score)).getText().toString());
        TextView score = home.findViewById(R.id.tv_score);
        // The header score arrives after a load, so the test waits: 100 points at 100 points a
        // yuan gives 1, shown to two decimals as 1.00.
        Wait.until(() -> score.getText().toString().equals("100积分≈1.00元"));

        // Row 2 is the second good, whose id travels to the detail screen as a string extra under
        // ID_KEY.
        MallFixture.row(list, 2).performClick();
        Intent detail = f.nextStarted();
        assertEquals(MallGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra(MallGoodsDetailActivity.ID_KEY));

        // The withdraw and exchange-record links start activities by class, read back through the
        // fixture's nextStarted.
        home.findViewById(R.id.ll_score_withdraw_deposit).performClick();
        assertEquals(ScoreWithdrawActivity.class.getName(), f.nextStarted().getComponent().getClassName());
        home.findViewById(R.id.ll_change_record).performClick();
        assertEquals(ExchangeListActivity.class.getName(), f.nextStarted().getComponent().getClassName());
        // The points record and points detail screens are started by an action string, so the
        // action is checked on the application's shadow.
        home.findViewById(R.id.ll_withdraw_deposit_record).performClick();
        assertEquals("com.melritix.wifi.integraltask.ui.record.IntegralRecordActivity", shadowOf(f.app).getNextStartedActivity().getAction());
        score.performClick();
        assertEquals("com.melritix.wifi.integraltask.ui.detail.IntegralDetailActivity", shadowOf(f.app).getNextStartedActivity().getAction());

        // The title bar's right text opens the rules page in WebViewActivity; only the #/rule
        // ending of the URL is checked.
        home.findViewById(R.id.right_txt).performClick();
        Intent rules = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
        assertTrue(rules.getStringExtra(WebViewActivity.EXTRA_URL).endsWith("#/rule"));
    }

    @Test
    public void loggedOutHeaderOffersLoginAndShowsNoCashValueBelowOneFen() {
        // No user is set up in this test, so the header is in its logged-out state with the login
        // row hidden.
        MallHomeActivity home = openHome();
        assertEquals(android.view.View.GONE, home.findViewById(R.id.ll_login).getVisibility());
        home.findViewById(R.id.tv_no_login).performClick();
        assertEquals("com.app.userinfo.auth.module.login.LoginActivity", shadowOf(f.app).getNextStartedActivity().getAction());
        // without configs the rate is 10000: 99 points are worth less than 0.01 yuan
        home.showScore(99);
        assertEquals("99积分", ((TextView) home.findViewById(R.id.tv_score)).getText().toString());
    }
}
