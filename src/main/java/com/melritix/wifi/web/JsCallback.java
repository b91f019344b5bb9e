/*
 * Stands for one page function passed to a HostJsScope method. apply() builds a javascript: call
 * to the injected object's callback, with the stored number and the given arguments, and loads it
 * on the WebView's thread.
 */
package com.melritix.wifi.web;

import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * A JavaScript function handed to a HostJsScope method; apply() calls it back in the page.
 */
public class JsCallback {

    /**
     * The reference is weak, so a callback kept in Java does not keep the WebView alive; apply
     * throws once the WebView has been collected.
     */
    private final WeakReference<WebView> mWebView;
    private final String mInjectedName;
    private final int mIndex;

    public JsCallback(WebView webView, String injectedName, int index) {
        mWebView = new WeakReference<>(webView);
        mInjectedName = injectedName;
        mIndex = index;
    }

    public void apply(Object... args) throws JsCallbackException {
        final WebView webView = mWebView.get();
        if (webView == null) {
            throw new JsCallbackException("the WebView of this callback is gone");
        }
        StringBuilder js = new StringBuilder("javascript:").append(mInjectedName).append(".callback(").append(mIndex);
        for (Object arg : args) {
            // Strings become quoted JSON literals and other values their string form; e.g.
            // apply("ok", 1) for number 3 yields HostApp.callback(3,"ok",1).
            js.append(',').append(arg instanceof String ? JSONObject.quote((String) arg) : String.valueOf(arg));
        }
        final String url = js.append(')').toString();
        // post() runs loadUrl on the WebView's UI thread, so apply may be called from any thread.
        // The page deletes the callback on its first call, so later applies do nothing in the
        // page.
        webView.post(() -> webView.loadUrl(url));
    }

    public static class JsCallbackException extends Exception {
        public JsCallbackException(String msg) {
            super(msg);
        }
    }
}
