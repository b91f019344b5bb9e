/*
 * Tests the ad flow with Robolectric against a local Backend that each test starts fresh. Each
 * test fetches ads through the Router's "AdBussiness" service or through AdHelper.requestAd, then
 * uses Wait.until to wait for the asynchronous callback. It then binds the ads to an ImageView
 * with AdHelper.showAd and checks which tracking paths the Backend counted. Clicks on shown ads
 * are collected in the shared clicks list, and JUnit builds a new test instance per test, so each
 * test reads only its own clicks. setUp must run first, because bannerAds and show need the host
 * activity and the backend.
 */
package com.melritix.wifi.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import applicationlike.Router;

import com.google.gson.Gson;
import com.melritix.app.version.FileHelper;
import com.melritix.wifi.ad.view.InsertScreenAdLayout;
import com.melritix.wifi.base.api.CustomCallback;
import com.melritix.wifi.base.api.SimpleCallBack;
import com.melritix.wifi.base.api.bean.AdBean;
import com.melritix.wifi.base.api.bean.BaseAdBean;
import com.melritix.wifi.base.api.bean.BaseAdBean2;
import com.melritix.wifi.web.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.Backend;
import ixriLio.AdBussiness;
import retrofit2.Response;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    /**
     * Started in setUp and stopped in tearDown; it counts requests per path, and reply makes it
     * answer a path with a fixed status and body.
     */
    private Backend backend;
    private ActivityController<Activity> controller;
    private Activity host;
    /**
     * Action strings from showAd's click listener, in click order; the tests expect "1" for the
     * landing-page ad and "2" for the app-download ad.
     */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // setup() takes the activity through create, start and resume, so dialogs and views can
        // attach to it; tearDown walks it back down.
        controller = Robolectric.buildActivity(Activity.class).setup();
        host = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        backend.stop();
    }

    /**
     * Builds a CustomCallback that appends each response body to out and ignores failures. A
     * failed request therefore leaves out empty, and the caller's size check is never met. The
     * second argument, true, is passed on unchanged.
     */
    private static <T> CustomCallback<T> into(Context context, List<T> out) {
        return new CustomCallback<T>(context, true) {
            @Override
            public void onSuccess(Response<T> response) {
                out.add(response.body());
            }

            @Override
            public void onFail(String error) {
            }
        };
    }

    /**
     * Asks the ad service for every position and returns the ads of the first position only. The
     * one-element list lets the anonymous callback hand its result back. With the Backend's
     * default reply, that first position holds two ads, as the first test checks.
     */
    private List<AdBean> bannerAds() {
        List<List<BaseAdBean2.PositionsBean>> out = new ArrayList<>();
        AdBussiness ads = (AdBussiness) Router.getInstance().getService("AdBussiness");
        ads.getAds(host, new SimpleCallBack<List<BaseAdBean2.PositionsBean>>() {
            @Override
            public void onSuccess(List<BaseAdBean2.PositionsBean> positions) {
                out.add(positions);
            }
        });
        // The callback runs asynchronously, so reading out before this wait would find it empty
        // and get(0) would throw.
        Wait.until(() -> out.size() == 1);
        return out.get(0).get(0).getAds();
    }

    private void show(ImageView view, List<AdBean> ads) {
        // Every click on an ad bound here records its action in clicks, which the click tests
        // compare as a whole list.
        AdHelper.showAd(host, view, ads, (v, action) -> clicks.add(action));
    }

    @Test
    public void adServiceFetchesSlotsAndReportsUrls() {
        AdBussiness ads = (AdBussiness) Router.getInstance().getService("AdBussiness");
        List<BaseAdBean<AdBean>> out = new ArrayList<>();
        // Asks for the slot with admt "1"; the test expects the returned creative URL to contain
        // the path with w=500&h=600.
        ads.getAd(host, "YOUR_AD_SLOT_ID_3", "1", into(host, out));
        Wait.until(() -> out.size() == 1);
        AdBean ad = out.get(0).getAds().get(0);
        assertTrue(ad.getAdm().contains("/img/ad_news_3.png?w=500&h=600"));

        List<AdBean> banner = bannerAds();
        assertEquals(2, banner.size());
        assertEquals("com.example.health", banner.get(1).getDpn());

        // Reporting the ad's click-tracking URLs sends a request to each one; the wait checks that
        // the backend saw exactly one hit on the click path.
        ads.requestUrlListener(host, ad.getThclkurl());
        Wait.until(() -> backend.count("/track/click/ad_news_3") == 1);

        // a banner reply without the success code is a failure, which the banner's placeholder follows
        backend.reply("/ssp/ads", 200, "{\"msg\":\"busy\"}");
        // Receives either the positions or the marker "failure", so a single entry shows that
        // exactly one callback fired, and which one.
        List<Object> failed = new ArrayList<>();
        ads.getAds(host, new SimpleCallBack<List<BaseAdBean2.PositionsBean>>() {
            @Override
            public void onSuccess(List<BaseAdBean2.PositionsBean> positions) {
                failed.add(positions);
            }

            @Override
            public void onFailure(Throwable throwable) {
                failed.add("failure");
            }
        });
        Wait.until(() -> failed.size() == 1);
        assertEquals("failure", failed.get(0));
    }

    @Test
    public void insertScreenAdShowsReportsAndOpensItsPage() {
        List<BaseAdBean<AdBean>> out = new ArrayList<>();
        // Requests one ad for this app id with admt "4" and a 500x600 size; the callback fills out
        // when the reply arrives.
        AdHelper.requestAd(host, "app20190114154347626", "4", 500, 600, into(host, out));
        Wait.until(() -> out.size() == 1);
        Dialog dialog = new Dialog(host);
        InsertScreenAdLayout layout = new InsertScreenAdLayout(host);
        dialog.setContentView(layout);
        dialog.show();
        // The close button is wired to dismiss the dialog, which the last step of the test checks.
        layout.setCloseClickListener(v -> dialog.dismiss());
        // Showing the ad sends its impression report, so the test waits on the impression path
        // before any click.
        show(layout.getImageView(), out.get(0).getAds());
        Wait.until(() -> backend.count("/track/imp/ad_insert") == 1);

        // One click is expected to report the click URL, record action "1" and start
        // WebViewActivity with the ad's landing page as EXTRA_URL.
        layout.getImageView().performClick();
        Wait.until(() -> backend.count("/track/click/ad_insert") == 1);
        assertEquals(Collections.singletonList("1"), clicks);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.ad-landing.example/ad_insert.html", page.getStringExtra(WebViewActivity.EXTRA_URL));

        // This R belongs to the test's own package, so ad_close is looked up in the view this ad
        // layout inflated.
        layout.findViewById(R.id.ad_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showAdTakesOnlyTheFirstAdAndOnlyAnImageAd() {
        // Of the two banner ads, only the first gets an impression report; the second ad's
        // tracking path stays at zero.
        List<AdBean> banner = bannerAds();
        ImageView view = new ImageView(host);
        show(view, banner);
        Wait.until(() -> backend.count("/track/imp/ad_banner_health") == 1);
        assertEquals(0, backend.count("/track/imp/ad_banner_app"));

        // Puts an admt "1" ad first, followed by an image ad. The view keeps app_open_screen_bg
        // and gets no click listener, which shows that showAd looks only at the first entry.
        AdBean text = new Gson().fromJson("{\"admt\":\"1\",\"adm\":\"http://img.stand-in.example/img/t.png\",\"url\":\"http://www.ad-landing.example/t.html\"}", AdBean.class);
        ImageView other = new ImageView(host);
        show(other, Arrays.asList(text, banner.get(0)));
        assertEquals(R.drawable.app_open_screen_bg, shadowOf(other.getDrawable()).getCreatedFromResId());
        assertFalse(other.hasOnClickListeners());
    }

    @Test
    public void appAdDownloadsItsFileAndReportsStartAndEnd() throws Exception {
        // The second banner ad is the app ad; clicking it should download its file and report both
        // the start and the end of the download.
        AdBean app = bannerAds().get(1);
        ImageView view = new ImageView(host);
        show(view, Collections.singletonList(app));
        view.performClick();
        // The test waits for the done report before reading the file, then checks that the start
        // report was sent exactly once.
        Wait.until(() -> backend.count("/track/download-done/ad_banner_app") == 1);
        assertEquals(1, backend.count("/track/download-start/ad_banner_app"));
        // The downloaded file sits under FileHelper.getLocalFilePath(), and its bytes are compared
        // as UTF-8 text.
        File file = new File(FileHelper.getLocalFilePath() + "health-app.apk");
        assertEquals("stand-in file health-app.apk\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        assertEquals(Collections.singletonList("2"), clicks);
        // another app's file is not installed
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
