/*
 * Supplies WebView clients: one hands non-web links to other apps, and the other injects a
 * window.HostApp bridge into each page and answers its calls. A page call goes from the injected
 * call() through prompt(), tagged with the default value HostApp, to onJsPrompt. There the
 * matching static HostJsScope method is found by name and argument count, invoked with the WebView
 * first, and its result returned as a one-element JSON array. A function argument is stored in the
 * page under a number and reaches Java as a JsCallback, which later calls HostApp.callback with
 * that number.
 */
package com.melritix.wifi.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melritix.wifi.web.HostJsScope;
import com.melritix.wifi.web.JsCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class WebViewUtil {

    private static final String JS_NAME = "HostApp";

    /**
     * http(s) links stay in the WebView; other schemes (tel:, weixin:...) go to the app that
     * handles them.
     */
    public static WebViewClient getDefaultWebViewClient(final Activity activity) {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load web links itself. Any other scheme is
                // handed to the system; when no app handles it, the error is only logged and the
                // link is still consumed.
                if (url.startsWith("http:") || url.startsWith("https:")) return false;
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        };
    }

    /**
     * Gives the page a window.HostApp object whose functions are the static methods of HostJsScope
     * (their WebView argument left out; a function argument becomes a JsCallback). A call goes
     * through prompt() to onJsPrompt.
     */
    public static WebChromeClient getDefaultWebChromeClient() {
        return new WebChromeClient() {
            private boolean injected;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress at or below 25 is treated as a new load starting, so the flag resets
                // and the bridge is injected once more when the page passes 25. The script itself
                // returns early if window.HostApp already exists.
                if (newProgress <= 25) {
                    injected = false;
                } else if (!injected) {
                    injected = true;
                    view.loadUrl("javascript:" + injectJs());
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Only prompts tagged with the bridge name are bridge calls; ordinary page prompts
                // get the default behaviour.
                if (!JS_NAME.equals(defaultValue)) {
                    return super.onJsPrompt(view, url, message, defaultValue, result);
                }
                Object ret = null;
                try {
                    JSONObject call = new JSONObject(message);
                    JSONArray args = call.getJSONArray("args");
                    for (Method m : HostJsScope.class.getMethods()) {
                        Class<?>[] types = m.getParameterTypes();
                        // A method matches when its name agrees and it takes one more parameter
                        // than the page passed, the extra first one being the WebView. For
                        // example, HostApp.foo('a', fn) sends {method:'foo',args:['a',{cb:1}]},
                        // which matches foo(WebView, String, JsCallback).
                        if (!m.getName().equals(call.getString("method")) || types.length != args.length() + 1) continue;
                        Object[] values = new Object[types.length];
                        values[0] = view;
                        for (int i = 1; i < types.length; i++) {
                            // A JsCallback parameter is built from the cb number that the script
                            // put in place of the function; String parameters are read with
                            // optString, and all others get the raw JSON value.
                            values[i] = types[i] == JsCallback.class
                                    ? new JsCallback(view, JS_NAME, args.getJSONObject(i - 1).getInt("cb"))
                                    : types[i] == String.class ? args.optString(i - 1, null) : args.get(i - 1);
                        }
                        // The method is invoked with a null target, so it must be static; when
                        // several methods match, the first one returned by getMethods is used.
                        ret = m.invoke(null, values);
                        break;
                    }
                } catch (Exception e) {
                    // Parse, lookup and invocation failures are only logged, and the page then
                    // receives null.
                    e.printStackTrace();
                }
                // Wrapping the result in an array lets null or a plain value travel as valid JSON;
                // the script returns element 0 of it.
                result.confirm(new JSONArray().put(ret == null ? JSONObject.NULL : ret).toString());
                return true;
            }
        };
    }

    private static String injectJs() {
        StringBuilder js = new StringBuilder("(function(){if(window." + JS_NAME + ")return;var cbs={},n=0;"
                + "function call(m,a){a=Array.prototype.slice.call(a);for(var i=0;i<a.length;i++)"
                + "if(typeof a[i]=='function'){cbs[++n]=a[i];a[i]={cb:n};}"
                + "return JSON.parse(prompt(JSON.stringify({method:m,args:a}),'" + JS_NAME + "'))[0];}"
                + "window." + JS_NAME + "={callback:function(i,v){var f=cbs[i];delete cbs[i];if(f)f(v);}");
        // Only public static methods whose first parameter is a WebView become HostApp functions,
        // and each forwards its arguments to call() under its own name.
        for (Method m : HostJsScope.class.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (Modifier.isStatic(m.getModifiers()) && types.length > 0 && types[0] == WebView.class) {
                js.append(',').append(m.getName()).append(":function(){return call('")
                        .append(m.getName()).append("',arguments);}");
            }
        }
        return js.append("};})()").toString();
    }
}
