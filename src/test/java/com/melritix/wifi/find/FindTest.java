/*
 * Tests the find tab's two fragments inside a bare BaseActivity host. FindWebFragment is a WebView
 * page with its own title, back button and error layout. FindFragment is a news feed that inserts
 * ads into its rows. The feed test replaces the Router's "AdBussiness" service with HeldAds, which
 * queues ad requests so the test can release them in a chosen order, and it restores the real
 * service in finally. BottomTabEvent posts reach tabEvents only while the test is registered on
 * EventBusManager.
 */
package com.melritix.wifi.find;

import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import applicationlike.Router;

import com.melritix.wifi.base.BaseActivity;
import com.melritix.wifi.base.api.CustomCallback;
import com.melritix.wifi.base.api.SimpleCallBack;
import com.melritix.wifi.base.api.bean.AdBean;
import com.melritix.wifi.base.api.bean.BaseAdBean;
import com.melritix.wifi.base.api.bean.BaseAdBean2;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.find.bean.News;
import com.melritix.wifi.web.FindWebActivity;
import com.melritix.wifi.web.WebViewActivity;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import event.BottomTabEvent;
import ixriLio.AdBussiness;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindTest {

    /** A plain host for the tab fragments (MainActivity, their real host, is not built yet). */
    public static class Host extends BaseActivity {
        /**
         * Gives BaseActivity the platform's simple list-item layout to inflate; fragments go into
         * android.R.id.content, and the empty init adds no behavior of its own.
         */
        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void init() {
        }
    }

    private Backend backend;
    private ActivityController<Host> controller;
    private final List<Boolean> tabEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        controller = Robolectric.buildActivity(Host.class).setup();
    }

    @After
    public void tearDown() {
        EventBusManager.unregister(this);
        controller.pause().stop().destroy();
        backend.stop();
    }

    /**
     * Called for each BottomTabEvent while the test is registered; the isShow values are kept in
     * posting order.
     */
    @Subscribe
    public void onTab(BottomTabEvent event) {
        tabEvents.add(event.isShow());
    }

    private <F extends Fragment> F show(F fragment) {
        // commitNow adds the fragment synchronously, so its view exists when the caller looks up
        // children right after.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void findTabLoadsTheServersPageAndFollowsItsHistory() {
        EventBusManager.register(this);
        FindWebFragment fragment = show(new FindWebFragment());
        WebView web = fragment.getView().findViewById(R.id.web);
        String url = "http://www.find.example/internetassistant/dist/index.html#/find";
        // The page loads asynchronously, so the test waits until the shadow WebView's last loaded
        // URL is the find page.
        Wait.until(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
        TextView title = fragment.getView().findViewById(R.id.title);
        View back = fragment.getView().findViewById(R.id.back);

        // At the root page, the title "find" is replaced by the tab's fixed label, and the back
        // button stays hidden.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "find");
        assertEquals("发现", title.getText().toString());
        assertEquals(View.GONE, back.getVisibility());

        // the user follows a link inside the page
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).pushEntryToHistory("http://www.find.example/article.html");
        // On a page below the root, the title is cleared and the back button appears.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "article");
        assertEquals("", title.getText().toString());
        assertEquals(View.VISIBLE, back.getVisibility());
        // Back steps the WebView back once; by then two BottomTabEvents have been posted, first
        // hide and then show.
        back.performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(2, tabEvents.size());
        assertFalse(tabEvents.get(0));
        assertTrue(tabEvents.get(1));

        // a page error swaps in the error layout; its retry reloads the server's page
        View error = fragment.getView().findViewById(R.id.error);
        // A load error (code -2) hides the WebView and shows the error layout.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR", "http://www.find.example/article.html");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        // The reload button comes from the base module's layout, so its id is taken from that
        // module's R; retry loads the find URL, not the failed article.
        error.findViewById(com.melritix.wifi.base.R.id.reload).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    /** Holds the feed's ad requests until the test lets them through, in the order it picks. */
    private static class HeldAds implements AdBussiness {
        final AdBussiness real;
        final List<Runnable> held = new ArrayList<>();

        HeldAds(AdBussiness real) {
            this.real = real;
        }

        @Override
        public void getAd(android.content.Context c, String adid, String admt, CustomCallback<BaseAdBean<AdBean>> cb) {
            // Only getAd is held: the call is wrapped with its arguments and runs when the test
            // calls run, while getAds and requestUrlListener pass straight through.
            held.add(() -> real.getAd(c, adid, admt, cb));
        }

        @Override
        public void getAds(android.content.Context c, SimpleCallBack<List<BaseAdBean2.PositionsBean>> cb) {
            real.getAds(c, cb);
        }

        @Override
        public void requestUrlListener(android.content.Context c, String[] urls) {
            real.requestUrlListener(c, urls);
        }
    }

    @Test
    public void newsFeedPagesInAdsAtEveryFifthRowAndOpensTaps() {
        AdBussiness real = (AdBussiness) Router.getInstance().getService("AdBussiness");
        HeldAds ads = new HeldAds(real);
        // Registered before the fragment is built, so the feed's ad requests go to HeldAds.
        Router.getInstance().addService("AdBussiness", ads);
        try {
            FindFragment fragment = show(FindFragment.newInstance());
            RecyclerView list = fragment.getView().findViewById(R.id.news);
            FindFragment.FindAdapter adapter = (FindFragment.FindAdapter) list.getAdapter();
            // A page is 20 news rows; by then the feed has queued three ad requests and none has
            // been answered.
            Wait.until(() -> adapter.getData().size() == 20);
            assertEquals(3, ads.held.size());
            // ads arrive one by one, in the order the feed asked for them
            for (int i = 0; i < 3; i++) {
                // Each release adds one ad row, so the test waits for the count to grow by one
                // before releasing the next.
                int rows = adapter.getData().size();
                ads.held.get(i).run();
                Wait.until(() -> adapter.getData().size() == rows + 1);
            }
            List<News> data = adapter.getData();
            for (int i = 0; i < data.size(); i++) {
                // After the three ads, the 23 rows have item type 1 at rows 4, 9 and 14 and type 0
                // everywhere else.
                assertEquals("row " + i, i == 4 || i == 9 || i == 14 ? 1 : 0, data.get(i).getItemType());
            }
            assertEquals("1", data.get(0).getId());
            assertTrue(data.get(14).getImg_url().contains("/img/ad_news_2.png"));

            // the list's end asks for the next page (page 1: news 21..40)
            list.scrollToPosition(adapter.getItemCount() - 1);
            // 23 rows plus 20 news make 43; the next page's ad requests stay queued in HeldAds
            // because nothing runs them.
            Wait.until(() -> adapter.getData().size() == 43);
            // Row 23 is the first row of page 1, so it holds news "21".
            assertEquals("21", adapter.getData().get(23).getId());

            // scrolling up shows the back-to-top button, which takes the list to its top
            FloatingActionButton top = fragment.getView().findViewById(R.id.back_top);
            // Scrolls up by 300 pixels; the idle gives the scroll listener time to show the
            // button.
            list.scrollBy(0, -300);
            Wait.idle(500);
            assertEquals(View.VISIBLE, top.getVisibility());
            top.performClick();
            Wait.until(() -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 0);
            // Once the button's scroll reaches the top, this scroll and idle settle the layout, so
            // view holders exist at rows 0 and 4 for the clicks below.
            list.scrollToPosition(0);
            Wait.idle(100);

            // a news tap opens its detail page, an ad tap reports its click and opens its page
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent news = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(FindWebActivity.class.getName(), news.getComponent().getClassName());
            // The news id is passed to the detail page in the "taskId" extra.
            assertEquals("1", news.getStringExtra("taskId"));
            list.findViewHolderForAdapterPosition(4).itemView.performClick();
            Intent ad = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), ad.getComponent().getClassName());
            assertEquals("http://www.ad-landing.example/ad_news_1.html", ad.getStringExtra(WebViewActivity.EXTRA_URL));
            // Row 4 holds the first released ad; its click report is sent asynchronously, so the
            // test waits after checking the page.
            Wait.until(() -> backend.count("/track/click/ad_news_1") == 1);
        } finally {
            // The Router is shared between tests, so the real service is put back even when an
            // assertion fails.
            Router.getInstance().addService("AdBussiness", real);
        }
    }
}
