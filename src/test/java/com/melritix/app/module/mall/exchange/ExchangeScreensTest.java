/*
 * Exercises the exchange result, exchange records, order detail and logistics screens on one order
 * made in setUp: the user gets points, an address is saved, and goods "2" is exchanged through the
 * service. The test listens on the default EventBus for MallConfirmDeliveryGoodsEvent and keeps
 * the ids in confirmed. serverOrder and direct service calls let each test compare screen text
 * with server state. The last test scripts backend replies to check that a failed later page can
 * be asked for again.
 */
package com.melritix.app.module.mall.exchange;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melritix.app.module.MallFixture;
import com.melritix.app.module.event.MallConfirmDeliveryGoodsEvent;
import com.melritix.app.module.mall.R;
import com.melritix.app.module.mall.api.MallService;
import com.melritix.app.module.mall.api.bean.MallOrderBean;
import com.melritix.app.module.mall.exchange.detail.ExchangeDetailActivity;
import com.melritix.app.module.mall.exchange.distribution.OrderDistributionActivity;
import com.melritix.app.module.mall.exchange.list.ExchangeListActivity;
import com.melritix.app.module.mall.exchange.result.ExchangeResultActivity;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.bean.UserBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Exchange result, records, order detail and logistics, on an order the stand-in ships at once (status 3). */
@RunWith(RobolectricTestRunner.class)
public class ExchangeScreensTest {
    private MallFixture f;
    private UserBean user;
    private String orderId;
    /**
     * Ids from confirm events, in arrival order.
     */
    private final List<String> confirmed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        f = new MallFixture();
        user = f.userWithPoints("13800000021");
        // The address is saved first because the exchange call takes its id.
        orderId = f.exchange(user.getUid(), "2", f.address(user.getUid(), "王五"));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        f.close();
    }

    @Subscribe
    public void onConfirmed(MallConfirmDeliveryGoodsEvent event) {
        confirmed.add(event.getId());
    }

    private MallOrderBean serverOrder() throws Exception {
        return ApiManager.getInitialize(MallService.class).getOrderDetail(orderId).execute().body().getBizContent();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void resultLeadsToTheDetailWhichShowsTheOrderItsLogisticsAndConfirmsReceipt() throws Exception {
        ExchangeResultActivity.show(f.host, orderId);
        ExchangeResultActivity result = f.openNext(ExchangeResultActivity.class);
        // Looking at the detail finishes the result screen and starts the detail for the same
        // order.
        result.findViewById(R.id.tv_look_detail).performClick();
        assertTrue(result.isFinishing());
        final View detail = f.openNext(ExchangeDetailActivity.class).getWindow().getDecorView();
        // The status field is empty until the order arrives, so any text there marks the load.
        Wait.until(() -> text(detail, R.id.tv_order_status).length() > 0);

        MallOrderBean order = serverOrder();
        assertEquals("待收货", text(detail, R.id.tv_order_status));
        assertEquals("医用口罩（10只）", text(detail, R.id.tv_goods_name));
        // Name and mobile are joined by three spaces.
        assertEquals("王五   13800000000", text(detail, R.id.tv_distribution_name));
        assertEquals("北京市北京市朝阳区建外街道1号楼", text(detail, R.id.tv_distribution_address));
        assertEquals("60积分", text(detail, R.id.tv_pay));
        assertEquals(order.getOrderId(), text(detail, R.id.tv_order_no));
        // Order time is shown to the minute, as yyyy-MM-dd HH:mm.
        assertTrue(text(detail, R.id.tv_order_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("商品已发出，请注意查收", text(detail, R.id.tv_distribution_detail));

        detail.findViewById(R.id.tv_distribution_detail).performClick();
        OrderDistributionActivity logistics = f.openNext(OrderDistributionActivity.class);
        // The expected row count comes from the track list fetched directly, so the screen must
        // show every track.
        RecyclerView tracks = MallFixture.rows(logistics.getWindow().getDecorView(), R.id.recycler_view,
                ApiManager.getInitialize(MallService.class).getOrderTrackList(orderId).execute().body().getBizContent().size());
        int last = tracks.getAdapter().getItemCount() - 1;
        // At least two tracks, so the first and last rows differ.
        assertTrue(last > 0);
        // Every row but the last shows the connecting line, and the last hides it.
        assertEquals(View.VISIBLE, MallFixture.row(tracks, 0).findViewById(R.id.view_line).getVisibility());
        assertEquals(View.GONE, MallFixture.row(tracks, last).findViewById(R.id.view_line).getVisibility());
        // Track times carry seconds, unlike the order time.
        assertTrue(text(MallFixture.row(tracks, 0), R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // Confirming receipt asks first; after the positive button the status turns to 已完成 and the
        // confirm button is hidden.
        detail.findViewById(R.id.tv_confirm).performClick();
        MallFixture.press(DialogInterface.BUTTON_POSITIVE);
        Wait.until(() -> "已完成".equals(text(detail, R.id.tv_order_status)));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_confirm).getVisibility());
        assertEquals(MallOrderBean.OrderStatus.FINISHED, serverOrder().getOrderStatus());
        // The confirm event carries the order's id as the server reports it.
        assertEquals(order.getOrderId(), confirmed.get(0));
    }

    @Test
    public void recordsOpenTheDetailAndConfirmReceiptOfAShippedOrder() throws Exception {
        ExchangeListActivity list = f.open(ExchangeListActivity.class, new Intent(f.app, ExchangeListActivity.class));
        // One order plus the load-more row makes two rows.
        RecyclerView rows = MallFixture.rows(list.getWindow().getDecorView(), R.id.recycler_view, 2);
        View row = MallFixture.row(rows, 0);
        assertEquals("待收货", text(row, R.id.tv_status));
        assertEquals("60积分", text(row, R.id.tv_score_count));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_confirm_receive).getVisibility());

        row.performClick();
        Intent detail = f.nextStarted();
        assertEquals(ExchangeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the order id as a plain extra under id_key, not inside a
        // bundle.
        assertEquals(orderId, detail.getStringExtra("id_key"));

        row.findViewById(R.id.tv_confirm_receive).performClick();
        MallFixture.press(DialogInterface.BUTTON_POSITIVE);
        // Waits on the adapter's data rather than the row view, since the row is only rebound at
        // the next layout.
        Wait.until(() -> ((MallOrderBean) ((com.chad.library.adapter.base.BaseQuickAdapter) rows.getAdapter()).getItem(0)).getOrderStatus() == 4);
        assertEquals(MallOrderBean.OrderStatus.FINISHED, serverOrder().getOrderStatus());
        // Measuring and laying out again rebinds row 0 with the updated item.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        assertEquals("已完成", text(MallFixture.row(rows, 0), R.id.tv_status));
        assertEquals(View.GONE, MallFixture.row(rows, 0).findViewById(R.id.tv_confirm_receive).getVisibility());
    }

    @Test
    public void aLaterPageThatFailsIsAskedForAgainFromTheLoadMoreRow() throws Exception {
        // a full first page (ten copies of the order), then the server fails once
        JsonObject page = new Gson().toJsonTree(ApiManager.getInitialize(MallService.class)
                .queryExchangeList(1, 10, user.getUid()).execute().body()).getAsJsonObject();
        JsonArray ten = new JsonArray();
        for (int i = 0; i < 10; i++) ten.add(page.getAsJsonArray("bizContent").get(0));
        page.add("bizContent", ten);
        f.backend.reply("/order/list", 200, page.toString());
        ExchangeListActivity list = f.open(ExchangeListActivity.class, new Intent(f.app, ExchangeListActivity.class));
        View root = list.getWindow().getDecorView();
        MallFixture.rows(root, R.id.recycler_view, 11); // binds the load-more row, which asks for page 2
        // Scripts the failure that the request for page 2 meets.
        f.backend.reply("/order/list", 500, "busy");
        // The load-more row shows the retry text once page 2 fails.
        Wait.until(() -> "加载失败，点击重试".equals(loadMoreRow(root).getText().toString()));

        f.backend.reply("/order/list", 0, null); // the server is back: a tap asks for page 2 again
        loadMoreRow(root).performClick();
        // The retried page 2 ends the list, and the row says there is no more data.
        Wait.until(() -> "没有更多数据了".equals(loadMoreRow(root).getText().toString()));
        List<String> asked = new ArrayList<>();
        // Each recorded request to the order list has its pageNo pulled out by the regex, so
        // "…pageNo=2&…" yields "2".
        for (String r : f.backend.requests()) if (r.startsWith("api.release.example/order/list ")) asked.add(r.replaceAll(".*pageNo=(\\d+).*", "$1"));
        // Four requests: the direct fetch above, the screen's first page, the failed page 2 and
        // the retried page 2.
        assertEquals(Arrays.asList("1", "1", "2", "2"), asked);
    }

    private static TextView loadMoreRow(View root) {
        // Lays the list out on each call so the footer at position 10 is bound and current.
        return (TextView) MallFixture.row(MallFixture.rows(root, R.id.recycler_view, 11), 10);
    }
}
