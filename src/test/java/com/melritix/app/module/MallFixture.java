/*
 * Builds the shared setup for the mall tests: a backend started per fixture, a cleared user store,
 * a plain host Activity to launch screens from, and helpers that log a user in, save an address or
 * exchange goods through the service interfaces, then open whichever Activity the app started.
 * Every Activity opened through open is kept in controllers so that close can pause, stop and
 * destroy it before clearing the stored user and config and stopping the backend. Make one per
 * test and call close in teardown. The static helpers lay out lists, read rows and press dialog
 * buttons without an instance.
 */
package com.melritix.app.module;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.userinfo.auth.api.UserInfoService;
import com.melritix.app.module.mall.address.select.selector.bean.City;
import com.melritix.app.module.mall.address.select.selector.bean.County;
import com.melritix.app.module.mall.address.select.selector.bean.Province;
import com.melritix.app.module.mall.address.select.selector.bean.Street;
import com.melritix.app.module.mall.address.select.selector.widget.SelectAddressDialog;
import com.melritix.app.module.mall.api.MallService;
import com.melritix.app.module.mall.api.bean.SaveAddressRequest;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.bean.UserBean;
import com.melritix.wifi.bean.UserInfoSp;
import com.melritix.wifi.integraltask.api.IntegralApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;
import testsupport.Login;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The mall's tests: the stand-in, a logged-in user with points and an address, and the screens opened as the app opens them. */
public class MallFixture {
    public final Application app = RuntimeEnvironment.getApplication();
    /** The screen the app opens the mall's screens from (an Activity context, as MineFragment's). */
    public final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    public final Backend backend;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    public MallFixture() throws Exception {
        // Starts the backend before anything calls the services, then clears any user and app
        // config left in the static store by an earlier test, so each test begins logged out.
        backend = Backend.start();
        UserInfoSp.quit();
        UserInfoSp.appConfigs = null;
    }

    /** Logs a phone in, takes its login-task points (100) and stores the refreshed user as the app does. */
    public UserBean userWithPoints(String phone) throws Exception {
        UserBean user = Login.as(backend, phone);
        // The task call is what grants the points, and the user is fetched again afterwards so the
        // stored bean carries the score after the task rather than the one returned at login.
        ApiManager.getInitialize(IntegralApi.class).taskScore(user.getUid(), "1").blockingGet();
        user = ApiManager.getInitialize(UserInfoService.class).getUserInfo(user.getUid()).blockingGet().getBizContent();
        // Screens read the current user from UserInfoSp, so this write is what lets later screens
        // treat the phone as logged in.
        UserInfoSp.write(user);
        return user;
    }

    /** Saves an address in 北京市/北京市/朝阳区/建外街道 through the mall's service; returns its id. */
    public String address(String uid, String name) throws Exception {
        // The request's region parts come only from the four beans built here, passed through
        // convertData rather than set one by one.
        SelectAddressDialog.DisplaySelectorInfo info = new SelectAddressDialog.DisplaySelectorInfo();
        info.province = new Province("北京市", 11);
        info.city = new City("北京市", 1101);
        info.county = new County("朝阳区", 110105);
        info.street = new Street("建外街道", 110105001);
        SaveAddressRequest request = new SaveAddressRequest();
        request.convertData(info);
        request.setUid(uid);
        request.setReceiverName(name);
        request.setPhone("13800000000");
        request.setAddressDetail("1号楼");
        request.setAddressDept(2);
        // The call is synchronous, and bizContent arrives untyped, so it is read as a map and the
        // new address's id is taken from its "id" key; a null body throws NullPointerException
        // here.
        Object content = ApiManager.getInitialize(MallService.class).modifyAddress(request).execute().body().getBizContent();
        return (String) ((Map<?, ?>) content).get("id");
    }

    /** Exchanges goods for the user through the mall's service; returns the order's id. */
    public String exchange(String uid, String goodsId, String addressId) throws Exception {
        // String.valueOf turns whatever bizContent holds into the id text, so a numeric id becomes
        // its decimal string.
        return String.valueOf(ApiManager.getInitialize(MallService.class).onExchange(goodsId, addressId, uid).execute().body().getBizContent());
    }

    /** The next activity the app started, checked to resolve through the manifest. */
    public Intent nextStarted() {
        // Pops the intent from the shadow application's queue, so each call consumes one start,
        // and a second call without a new start fails the first assertion.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // Resolving through the package manager shows the started component is declared in the
        // manifest, not merely built into an intent.
        assertNotNull("not in the manifest: " + intent, app.getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    /**
     * Checks that intent resolves to exactly type, then drives the Activity to resumed through
     * setup and records its controller so close can tear it down. It returns the live Activity.
     */
    public <A extends Activity> A open(Class<A> type, Intent intent) {
        assertEquals(type.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Opens the activity the app started last, as that class. */
    public <A extends Activity> A openNext(Class<A> type) {
        return open(type, nextStarted());
    }

    /** Waits for the recycler's adapter to hold n rows, then lays it out. */
    public static RecyclerView rows(final View root, int id, final int n) {
        final RecyclerView list = root.findViewById(id);
        // Waits for an exact count, so a list that overshoots n also keeps waiting.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        // The forced measure and layout in a 1080 by 4000 box binds view holders for the rows that
        // fit, which row relies on; rows past 4000 pixels stay unbound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    public static View row(RecyclerView list, int position) {
        // Returns null-safe only for laid-out positions: a position not bound by the last layout
        // gives a null holder and a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Presses a button of the dialog shown last (an AlertDialog of either library). */
    public static Dialog press(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The last dialog may be the AppCompat AlertDialog or the platform one, and any other
        // Dialog type fails the cast.
        View button = dialog instanceof android.support.v7.app.AlertDialog ? ((android.support.v7.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        // Idles the main looper so work the click posted to the main thread runs before the caller
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    public void close() {
        for (ActivityController<?> controller : controllers) {
            // pause, stop, destroy walks back down from the resumed state that setup reached.
            controller.pause().stop().destroy();
        }
        // Screens are destroyed before the store is cleared and the backend stopped, so none is
        // still running against them.
        UserInfoSp.appConfigs = null;
        UserInfoSp.quit();
        backend.stop();
    }
}
