/*
 * Exercises the update dialog end to end against a local Backend. The version that the server
 * offers is fetched as the app does and handed to VersionCheckDialog.init, and the dialog's
 * buttons then drive the download, install, cancel and failure paths. Each test gets a new Backend
 * and a plain host Activity with storage write permission granted; tearDown destroys the activity
 * and stops the backend unless a test already did. Downloads are watched through the notification
 * with id 10000, DownloadAppHelper's download map and the host's next started activity.
 */
package com.melritix.app.version;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.widget.TextView;

import com.melritix.wifi.base.api.BaseService;
import com.melritix.wifi.base.api.CustomCallback;
import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.base.api.bean.VersionBean;
import com.melritix.wifi.base.api.bean.VersionBody;
import com.melritix.wifi.base.manager.ApiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import retrofit2.Response;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckDialogTest {
    /**
     * A test that stops the backend early sets this to null, so tearDown does not stop it a second
     * time.
     */
    private Backend backend;
    private ActivityController<Activity> controller;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        controller = Robolectric.buildActivity(Activity.class).setup();
        host = controller.get();
        // Granted up front, so the download path finds the permission already held.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        if (backend != null) backend.stop();
    }

    /** The version the server offers, asked for as MainActivity does. */
    private VersionBean serverVersion() {
        // Filled from the callback; a list is used so the anonymous class can add to it.
        List<VersionBean> out = new ArrayList<>();
        ApiManager.getInitialize(BaseService.class).getAppVersion(new VersionBody("A0B1C2D3E401"))
                .enqueue(new CustomCallback<BaseBean<VersionBean>>(host, true) {
                    @Override
                    public void onSuccess(Response<BaseBean<VersionBean>> response) {
                        out.add(response.body().getBizContent());
                    }

                    @Override
                    public void onFail(String error) {
                    }
                });
        Wait.until(() -> out.size() == 1);
        return out.get(0);
    }

    private VersionCheckDialog offer(VersionBean v, boolean must) {
        VersionCheckDialog dialog = new VersionCheckDialog(host);
        // init returns whether the dialog showed; every offer from this helper is for a newer
        // version, so false fails the test at once.
        assertTrue(dialog.init(v.getAppVersion(), v.getUpdateContent(), v.getFilename(), v.getUrl(), must));
        return dialog;
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void updateDownloadsTheNewVersionAndOffersItsInstall() throws Exception {
        // as Android's process start does for an app that targets 24 or later (Robolectric leaves it out): a file://
        // URI handed to another app is a crash
        if (host.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
            // The method is looked up by name and invoked statically with null as the receiver.
            StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
        }
        VersionBean v = serverVersion();
        // A must_update of 1 marks a forced update, so the served version decides which kind of
        // dialog is tested.
        VersionCheckDialog dialog = offer(v, v.getMust_update() == 1);
        assertTrue(dialog.isShowing());
        assertEquals("修复已知问题，提升连接速度", ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString());

        // The sure button closes the dialog and starts the download, which posts an ongoing
        // progress notification titled with the file name.
        dialog.findViewById(R.id.sure_bt).performClick();
        assertFalse(dialog.isShowing());
        Notification progress = notifications().getNotification(10000);
        assertEquals("wifi-2.1.0.apk", shadowOf(progress).getContentTitle().toString());
        assertTrue((progress.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // The download runs in the background, so the test waits until the install intent has been
        // started.
        Wait.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent install = shadowOf(host).getNextStartedActivity();
        // The APK is saved under FileHelper's local path with the file name the server sent.
        File apk = new File(FileHelper.getLocalFilePath() + "wifi-2.1.0.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file holds exactly the body the backend served, so the whole body was written.
        assertEquals("stand-in file wifi-2.1.0.apk\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // The progress notification is cancelled once the download completes.
        assertNull(notifications().getNotification(10000));
        // The latest toast is still the start toast, so a completed download adds no further
        // toast.
        assertEquals("wifi-2.1.0.apk开始下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dialogShowsOnlyForANewerVersionThanTheApps() {
        // the app is 2.0.0 (manifest versionName)
        for (String older : new String[]{"2.0.0", "1.9.9", "", "2.x"}) {
            // An equal version, an older one, an empty one and a non-numeric one all return false,
            // so a version that does not parse counts as not newer.
            assertFalse(older, new VersionCheckDialog(host).init(older, "", "f.apk", "http://dl.example/f.apk", false));
        }
        // Parts compare as numbers: 2.0.10 beats 2.0.0, a fourth part beats none, and 10.0 beats
        // 2.0.0 even though it sorts lower as text.
        for (String newer : new String[]{"2.0.10", "2.0.0.1", "10.0"}) {
            VersionCheckDialog dialog = new VersionCheckDialog(host);
            assertTrue(newer, dialog.init(newer, "", "f.apk", "http://dl.example/f.apk", false));
            // Dismissed so that the next loop's dialog is not shown over this one.
            dialog.dismiss();
        }
    }

    @Test
    public void forcedUpdateCannotBeCancelledAndLaterLeavesTheApp() {
        VersionBean v = serverVersion();
        VersionCheckDialog optional = offer(v, false);
        assertTrue(shadowOf(optional).isCancelable());
        // Cancelling an optional update only closes the dialog, and the host stays open.
        optional.findViewById(R.id.cancel_bt).performClick();
        assertFalse(optional.isShowing());
        assertFalse(host.isFinishing());

        VersionCheckDialog forced = offer(v, true);
        assertFalse(shadowOf(forced).isCancelable());
        assertFalse(shadowOf(forced).isCancelableOnTouchOutside());
        // Back is ignored on a forced dialog, and its cancel button finishes the host activity,
        // leaving the app.
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        forced.findViewById(R.id.cancel_bt).performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void failedDownloadIsToastedAndFreesItsNotification() {
        VersionBean v = serverVersion();
        // With the backend gone, the download fails.
        backend.stop();
        backend = null;
        VersionCheckDialog dialog = offer(v, false);
        dialog.findViewById(R.id.sure_bt).performClick();
        // The failure toast arrives after the background download gives up, so the test waits for
        // it.
        Wait.until(() -> "wifi-2.1.0.apk下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(notifications().getNotification(10000));
        // The failed download's entry under 10000 leaves the map along with its notification, and
        // no install is started.
        assertFalse(DownloadAppHelper.download.containsKey(10000));
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
