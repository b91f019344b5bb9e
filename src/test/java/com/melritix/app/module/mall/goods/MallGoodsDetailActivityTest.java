/*
 * Tests the goods detail screen: its goods fields, image pager and description, the default
 * address, the exchange button's states and the exchange flow with its confirm dialog, and how it
 * reacts to login state and to address events. Each test opens the screen with show from the
 * fixture's host and waits until the goods name is filled, which marks the goods load.
 * dialogMessage reads the message view of the latest dialog, so prompts and server errors can both
 * be checked. Each call to open starts a new screen, and earlier ones stay alive until the fixture
 * closes.
 */
package com.melritix.app.module.mall.goods;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.melritix.app.module.MallFixture;
import com.melritix.app.module.event.MallDeleteAddrEvent;
import com.melritix.app.module.event.MallSelectAddressEvent;
import com.melritix.app.module.mall.api.MallService;
import com.melritix.app.module.mall.api.bean.AddressDetailBean;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.app.module.mall.R;
import com.melritix.app.module.mall.address.list.AddressListActivity;
import com.melritix.app.module.mall.exchange.result.ExchangeResultActivity;
import com.melritix.wifi.bean.UserBean;
import com.melritix.wifi.bean.UserInfoSp;
import com.melritix.wifi.integraltask.api.IntegralApi;
import com.melritix.wifi.base.manager.ApiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MallGoodsDetailActivityTest {
    private MallFixture f;

    @Before
    public void setUp() throws Exception {
        f = new MallFixture();
    }

    @After
    public void tearDown() {
        f.close();
    }

    private MallGoodsDetailActivity open(String goodsId) {
        MallGoodsDetailActivity.show(f.host, goodsId);
        final MallGoodsDetailActivity detail = f.openNext(MallGoodsDetailActivity.class);
        Wait.until(() -> text(detail, R.id.tv_goods_name).length() > 0);
        return detail;
    }

    private static String text(MallGoodsDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // Null when the latest dialog has no platform message view.
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void detailWithItsAddressExchangesAndReducesTheScore() throws Exception {
        // The login task gives 100 points, enough for goods 2 at 60 but not for goods 1 at 120.
        UserBean user = f.userWithPoints("13800000011");
        String addressId = f.address(user.getUid(), "张三");
        MallGoodsDetailActivity detail = open("1");

        assertEquals("保温杯", text(detail, R.id.tv_goods_name));
        assertEquals("120积分", text(detail, R.id.tv_score));
        assertEquals("¥39.9", text(detail, R.id.tv_money));
        ViewPager pager = detail.findViewById(R.id.vp_image);
        // Two images, with the counter starting at 1/2.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1/2", text(detail, R.id.tv_image_count));
        // the description (its style has a "#" colour) is loaded whole
        assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data
                .contains("<p style=\"color:#2b2b2b\">304不锈钢，保温12小时。</p></body>"));
        // The saved address is shown without picking one.
        assertEquals("张三   13800000000", text(detail, R.id.tv_distribution_name));
        assertEquals("北京市北京市朝阳区建外街道1号楼", text(detail, R.id.tv_distribution_address));
        // 100 points are short of 120: the server says so and the button is off
        assertFalse(detail.findViewById(R.id.tv_exchange).isEnabled());
        assertEquals("not enough points", text(detail, R.id.tv_exchange));

        detail.findViewById(R.id.rl_distribution).performClick();
        Intent pick = f.nextStarted();
        assertEquals(AddressListActivity.class.getName(), pick.getComponent().getClassName());
        // Tapping the address area opens the list, preselecting the current address's id.
        assertEquals(addressId, pick.getBundleExtra("type_bundle").getString("id_key"));

        detail = open("2");
        assertEquals("立即兑换", text(detail, R.id.tv_exchange));
        detail.findViewById(R.id.tv_exchange).performClick();
        assertEquals("确定花费60积分兑换该商品吗？", dialogMessage());
        MallFixture.press(DialogInterface.BUTTON_POSITIVE);
        // Waits with peek, which leaves the intent queued, so the exchange has returned before
        // nextStarted takes it.
        Wait.until(() -> shadowOf(f.app).peekNextStartedActivity() != null);
        Intent result = f.nextStarted();
        assertEquals(ExchangeResultActivity.class.getName(), result.getComponent().getClassName());
        // The order id passed on is a positive number in string form.
        assertTrue(Integer.parseInt(result.getBundleExtra("type_bundle").getString("id_key")) > 0);
        // 100 minus 60 leaves 40, both in the local store and on the server.
        assertEquals(40, UserInfoSp.read().getScore());
        assertEquals(40, (int) ApiManager.getInitialize(IntegralApi.class).getUserScore(user.getUid()).blockingGet().getBizContent());

        // the page still offers the exchange; with 40 points left the server refuses it
        detail.findViewById(R.id.tv_exchange).performClick();
        MallFixture.press(DialogInterface.BUTTON_POSITIVE);
        // The refusal comes back as a dialog whose message is the server's text.
        Wait.until(() -> "not enough points".equals(dialogMessage()));
        TextView title = ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("兑换失败", title.getText().toString());
        // The refused exchange leaves the stored score at 40.
        assertEquals(40, UserInfoSp.read().getScore());
        final MallGoodsDetailActivity page = detail;
        // The button turns off after the refusal, so it is awaited rather than checked at once.
        Wait.until(() -> !page.findViewById(R.id.tv_exchange).isEnabled());
    }

    @Test
    public void exchangeAsksForLoginThenForAnAddressChosenFromTheList() throws Exception {
        MallGoodsDetailActivity detail = open("2");
        // No user is stored, so the button asks for login.
        assertEquals("登录后兑换", text(detail, R.id.tv_exchange));
        detail.findViewById(R.id.tv_exchange).performClick();
        // Login is started by action name, so the action is compared, and getNextStartedActivity
        // consumes the start.
        assertEquals("com.app.userinfo.auth.module.login.LoginActivity", shadowOf(f.app).getNextStartedActivity().getAction());
        detail.findViewById(R.id.rl_distribution).performClick();
        // The address area also goes to login while logged out.
        assertEquals("com.app.userinfo.auth.module.login.LoginActivity", shadowOf(f.app).getNextStartedActivity().getAction());

        UserBean user = f.userWithPoints("13800000013");
        // A fresh screen is opened after the user is stored.
        detail = open("2");
        // The user has no address yet, so the unselected hint shows and exchanging asks for one.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_unselected_distribution).getVisibility());
        detail.findViewById(R.id.tv_exchange).performClick();
        assertEquals("请先选择收货地址", dialogMessage());

        // the address list posts the one picked there, or the id of one deleted there
        String id = f.address(user.getUid(), "赵六");
        AddressDetailBean picked = ApiManager.getInitialize(MallService.class).getAddressDetail(id).execute().body().getBizContent();
        EventBusManager.postEvent(new MallSelectAddressEvent(picked));
        // The screen takes the posted address as its choice: the hint hides and the name line
        // fills.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_unselected_distribution).getVisibility());
        assertEquals("赵六   13800000000", text(detail, R.id.tv_distribution_name));
        detail.findViewById(R.id.tv_exchange).performClick();
        // With an address chosen, the confirm dialog appears instead of the address prompt.
        assertEquals("确定花费60积分兑换该商品吗？", dialogMessage());
        EventBusManager.postEvent(new MallDeleteAddrEvent(id));
        // Deleting the chosen address's id brings the hint back.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_unselected_distribution).getVisibility());
    }
}
