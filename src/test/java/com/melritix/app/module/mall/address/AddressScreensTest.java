/*
 * Drives the address editor and the address list end to end against the fixture's backend, for a
 * user logged in with points. The test registers itself on the default EventBus in setUp and
 * records every select, modify and delete event in events, so assertions can check both what a
 * screen shows and what it broadcast. tearDown unregisters before closing the fixture. Helpers
 * read and type into TextViews by id and walk the region selector dialog one grade at a time,
 * waiting for each list to show the expected names before tapping. Server state is read by
 * fetching the address list straight from the service.
 */
package com.melritix.app.module.mall.address;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melritix.app.module.MallFixture;
import com.melritix.app.module.event.MallDeleteAddrEvent;
import com.melritix.app.module.event.MallModifyAddrEvent;
import com.melritix.app.module.event.MallSelectAddressEvent;
import com.melritix.app.module.mall.R;
import com.melritix.app.module.mall.address.edit.EditAddressActivity;
import com.melritix.app.module.mall.address.list.AddressListActivity;
import com.melritix.app.module.mall.api.MallService;
import com.melritix.app.module.mall.api.bean.AddressDetailBean;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.bean.UserBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressScreensTest {
    private MallFixture f;
    private UserBean user;
    /**
     * Filled in delivery order and read by index, so the first event a test triggers is at 0.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        f = new MallFixture();
        user = f.userWithPoints("13800000031");
        // Registering needs at least one @Subscribe method, which the three handlers below
        // provide.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus is shared across tests in the process, so unregistering first keeps
        // later screens' events out of this instance.
        EventBus.getDefault().unregister(this);
        f.close();
    }

    @Subscribe
    public void onSelect(MallSelectAddressEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onModify(MallModifyAddrEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onDelete(MallDeleteAddrEvent event) {
        events.add(event);
    }

    private List<AddressDetailBean> serverAddresses() throws Exception {
        // Asks the service directly for page 1 with size 50, so the check sees server state rather
        // than what a screen holds.
        return ApiManager.getInitialize(MallService.class).getAddressList("2", 1, 50, user.getUid()).execute().body().getBizContent();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    /** Waits for the selector's list to show the rows {@code names}, then taps the first. */
    private static void pick(Dialog dialog, String names) {
        final ListView list = dialog.findViewById(R.id.list_view);
        // Joins each row's text with commas, so rows 北京市 and 广东省 give "北京市,广东省"; waiting for an
        // exact match also keeps the tap off a list still showing the previous grade.
        Wait.until(() -> {
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Each row's view is cast to TextView, so rows must be plain TextViews.
                shown.append(i == 0 ? "" : ",").append(((TextView) list.getAdapter().getView(i, null, list)).getText());
            }
            return names.equals(shown.toString());
        });
        // A null view at position 0 fires the list's item click listener for the first row.
        list.performItemClick(null, 0, 0);
    }

    private View openEditor(Intent intent) {
        // The decor view is used as root so findViewById reaches every view in the window.
        return f.open(EditAddressActivity.class, intent).getWindow().getDecorView();
    }

    @Test
    public void newAddressWalksTheFourRegionGradesAndSaves() throws Exception {
        // show starts the editor from the host, and nextStarted checks the intent resolves before
        // the editor is built from it.
        EditAddressActivity.show(f.host);
        View form = openEditor(f.nextStarted());
        type(form, R.id.et_addressee_name, "赵六");
        type(form, R.id.et_addressee_mobile, "13900000000");
        // Tapping the region field opens the selector, which becomes the latest dialog.
        form.findViewById(R.id.tv_addressee_address).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Each pick checks one grade's list and taps into the next: provinces, then cities, then
        // counties.
        pick(dialog, "北京市,广东省");
        pick(dialog, "北京市");
        pick(dialog, "朝阳区,海淀区");
        // a tab goes back a grade: the county list again, the choice marked; then on to the streets
        TextView countyTab = dialog.findViewById(R.id.tv_county);
        Wait.until(() -> "请选择".equals(((TextView) dialog.findViewById(R.id.tv_street)).getText().toString()));
        assertEquals("朝阳区", countyTab.getText().toString());
        countyTab.performClick();
        // Back on the county list, the same county is picked again and must lead on to its streets
        // as before.
        pick(dialog, "朝阳区,海淀区");
        pick(dialog, "建外街道,三里屯街道");
        // Picking a street closes the dialog and writes the four names, joined with no separator,
        // into the field.
        assertFalse(dialog.isShowing());
        assertEquals("北京市北京市朝阳区建外街道", text(form, R.id.tv_addressee_address));
        // Save stays off while the detail field is empty, even with name, mobile and region
        // filled.
        assertFalse(form.findViewById(R.id.tv_save_address).isEnabled());
        type(form, R.id.et_addressee_detail, "2号楼");
        assertTrue(form.findViewById(R.id.tv_save_address).isEnabled());

        form.findViewById(R.id.tv_save_address).performClick();
        // The save posts one MallModifyAddrEvent, and waiting for it means the server call has
        // finished before the server list is read.
        Wait.until(() -> events.size() == 1);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        AddressDetailBean saved = serverAddresses().get(0);
        assertEquals("赵六", saved.getReceiverName());
        assertEquals(110105001, saved.getTownId());
        // The event's address name joins the region and the detail: 北京市北京市朝阳区建外街道 plus 2号楼.
        assertEquals("北京市北京市朝阳区建外街道2号楼", ((MallModifyAddrEvent) events.get(0)).getAddressDetail().getAddressName());
    }

    @Test
    public void saveNeedsEveryFieldAndAnElevenDigitMobile() throws Exception {
        // Saves an address for the user, whose id makes show open the editor on it.
        String id = f.address(user.getUid(), "张三");
        EditAddressActivity.show(f.host, id);
        EditAddressActivity activity = f.openNext(EditAddressActivity.class);
        View form = activity.getWindow().getDecorView();
        // The form fills from the server after opening, so the name is awaited before other fields
        // are read.
        Wait.until(() -> text(form, R.id.et_addressee_name).equals("张三"));
        assertEquals("北京市北京市朝阳区建外街道", text(form, R.id.tv_addressee_address));
        View save = form.findViewById(R.id.tv_save_address);
        assertTrue(save.isEnabled());
        // Ten digits turn save off and eleven turn it on again, and an emptied detail field turns
        // it off too.
        type(form, R.id.et_addressee_mobile, "1380000000");
        assertFalse(save.isEnabled());
        type(form, R.id.et_addressee_mobile, "13800000001");
        assertTrue(save.isEnabled());
        type(form, R.id.et_addressee_detail, "");
        assertFalse(save.isEnabled());
        type(form, R.id.et_addressee_detail, "3号楼");
        assertTrue(save.isEnabled());

        // the region dialog opens on the saved region, walked down to its street
        form.findViewById(R.id.tv_addressee_address).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog loads each grade of the saved region in turn, so the street tab showing 建外街道
        // means it reached the last grade.
        Wait.until(() -> "建外街道".equals(text(dialog.getWindow().getDecorView(), R.id.tv_street)));
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
        // opened again, a province tapped while the saved region is still preselected: the saved region's late
        // answers are dropped, the tapped province's follow
        form.findViewById(R.id.tv_addressee_address).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        ListView provinces = again.findViewById(R.id.list_view);
        Wait.until(() -> provinces.getAdapter().getCount() == 2);
        // Position 1 taps the second of the two provinces, 广东省, whose cities must follow.
        provinces.performItemClick(null, 1, 1);
        pick(again, "广州市,深圳市");
        pick(again, "天河区");
        pick(again, "五山街道,石牌街道");
        // The form shows the new region, but nothing has been sent to the server.
        assertEquals("广东省广州市天河区五山街道", text(form, R.id.tv_addressee_address));

        // changes unsaved: back asks first
        activity.onBackPressed();
        // The first back press only raises the confirm dialog, and its positive button then
        // finishes the screen.
        assertFalse(activity.isFinishing());
        MallFixture.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        // The server still holds the first mobile, so neither the new mobile nor the new region
        // was saved.
        assertEquals("13800000000", serverAddresses().get(0).getPhone());
    }

    @Test
    public void listPicksDeletesEditsAndReloads() throws Exception {
        String first = f.address(user.getUid(), "张三");
        f.address(user.getUid(), "李四");
        // The first address's id is passed as the preselected one, and the second address is there
        // to make two rows.
        AddressListActivity.show(f.host, first);
        AddressListActivity activity = f.openNext(AddressListActivity.class);
        View root = activity.getWindow().getDecorView();
        RecyclerView list = MallFixture.rows(root, R.id.recycler_view, 2);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // The row whose id was passed is marked selected in the adapter's data.
        assertTrue(((AddressDetailBean) adapter.getItem(0)).isSelected());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_operate_prompt).getVisibility());

        root.findViewById(R.id.tv_create_address).performClick();
        // The create button starts the editor, and the intent is consumed here without opening it.
        assertEquals(EditAddressActivity.class.getName(), f.nextStarted().getComponent().getClassName());
        // a finger held on the second row, then lifted: the long press shows its edit row and selects nothing
        View held = MallFixture.row(list, 1);
        long down = SystemClock.uptimeMillis();
        // The same down time is used for DOWN and UP so they form one gesture, and idling 100 ms
        // past the long-press timeout between them lets the long press fire first.
        held.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        held.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The screen did not finish, so the long press did not count as a pick.
        assertFalse(activity.isFinishing());
        // Lays the list out again before reading row 1, so its holder reflects the state after the
        // long press.
        MallFixture.rows(root, R.id.recycler_view, 2);
        View second = MallFixture.row(list, 1);
        assertEquals(View.VISIBLE, second.findViewById(R.id.rl_edit).getVisibility());
        second.findViewById(R.id.tv_edit).performClick();
        Intent edit = f.nextStarted();
        String secondId = ((AddressDetailBean) adapter.getItem(1)).getId();
        // The edit intent carries the row's id in the bundle under type_bundle, key id_key.
        assertEquals(secondId, edit.getBundleExtra("type_bundle").getString("id_key"));

        second.findViewById(R.id.tv_delete).performClick();
        // Delete asks first, and only the positive button removes the row, leaving one.
        MallFixture.press(DialogInterface.BUTTON_POSITIVE);
        MallFixture.rows(root, R.id.recycler_view, 1);
        // The delete event is the first event this test records.
        assertEquals(secondId, ((MallDeleteAddrEvent) events.get(0)).getAddressId());
        assertEquals(1, serverAddresses().size());

        // an address saved elsewhere: the list reloads
        f.address(user.getUid(), "王五");
        // A modify event with an empty bean is enough to reload; the two rows afterwards come from
        // the server, not from the bean.
        EventBusManager.postEvent(new MallModifyAddrEvent(new AddressDetailBean()));
        MallFixture.rows(root, R.id.recycler_view, 2);

        MallFixture.row(list, 1).performClick();
        // Index 2, because the delete event and the posted modify event were recorded first.
        AddressDetailBean picked = ((MallSelectAddressEvent) events.get(2)).getAddressDetailBean();
        assertEquals("王五", picked.getReceiverName());
        assertNotSame(first, picked.getId());
        // Tapping a row posts the pick and finishes the list.
        assertTrue(activity.isFinishing());
    }
}
