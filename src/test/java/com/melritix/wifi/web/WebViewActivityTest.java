/*
 * Checks WebViewActivity.show end to end. The launch is captured from a plain host activity; the
 * activity is then built from that same intent to check the loaded URL, JavaScript, the title bar
 * and its text, and that back finishes it.
 */
package com.melritix.wifi.web;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melritix.wifi.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void showLoadsTheUrlUnderItsTitleBar() {
        // A bare Activity host lets its shadow record the intent and request code passed to
        // startActivityForResult.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.show(host, "帮助", "http://help.example/page");

        // the splash waits for request code 1 when it opens a web page
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        Intent intent = started.intent;
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        // Building from the captured intent proves the activity reads the URL and title from the
        // extras show put there.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals("http://help.example/page", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        View titleBar = activity.findViewById(R.id.rl_title);
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        assertEquals("帮助", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        // The back view of the title bar must finish the activity.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
