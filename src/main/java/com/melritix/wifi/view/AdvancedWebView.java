/*
 * Wraps WebView, with JavaScript and DOM storage on, so that an activity or fragment receives page
 * events through a single Listener. Every loadUrl, including web links followed inside the page,
 * carries the headers added through addHttpHeader. File choosing launches a picker from the
 * fragment or activity given to setListener, and the host must pass its onActivityResult here so
 * the page gets the picked file. Hosts call onBackPressed to step through page history and
 * onDestroy when they are done.
 */
package com.melritix.wifi.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView that reports page events to one Listener, sends its extra HTTP headers with every
 * loadUrl, hands non-http links and downloads to the listener, and lets the page pick a file.
 */
public class AdvancedWebView extends WebView {

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent);

        void onExternalPageRequest(String url);

        void receiveTitle(String title);
    }

    /**
     * Must fit in 16 bits, because support-library fragments reject larger request codes;
     * onActivityResult ignores any other code.
     */
    private static final int REQUEST_CODE_FILE_PICKER = 51426;
    private final Map<String, String> mHttpHeaders = new HashMap<>();
    private Activity mActivity;
    private Fragment mFragment;
    private Listener mListener;
    /**
     * Non-null while the page is waiting for a picked file; only one pending request is kept at a
     * time.
     */
    private ValueCallback<Uri[]> mFileCallback;

    @SuppressLint("SetJavaScriptEnabled")
    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Each callback checks mListener first, so events that arrive before setListener are
        // dropped.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mListener != null) mListener.onPageStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mListener != null) mListener.onPageFinished(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (mListener != null) mListener.onPageError(errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading through this view's own loadUrl adds the extra headers. Links with other
                // schemes go to the listener, or are dropped when there is none.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                } else if (mListener != null) {
                    mListener.onExternalPageRequest(url);
                }
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mListener != null) mListener.receiveTitle(title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // An earlier request that is still open is answered with null first, so the page
                // is not left waiting on it.
                if (mFileCallback != null) mFileCallback.onReceiveValue(null);
                mFileCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
                // A fragment, when set, launches the picker so the result comes back to its
                // onActivityResult. With neither a fragment nor an activity set, nothing opens but
                // the request stays pending.
                if (mFragment != null) {
                    mFragment.startActivityForResult(intent, REQUEST_CODE_FILE_PICKER);
                } else if (mActivity != null) {
                    mActivity.startActivityForResult(intent, REQUEST_CODE_FILE_PICKER);
                }
                return true;
            }
        });
        setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            if (mListener != null) {
                String name = Uri.parse(url).getLastPathSegment();
                mListener.onDownloadRequested(url, name, mimeType, contentLength, contentDisposition, userAgent);
            }
        });
    }

    /**
     * This activity launches the file picker only when no fragment has been set; the listener
     * comes from whichever setListener ran last.
     */
    public void setListener(Activity activity, Listener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void setListener(Fragment fragment, Listener listener) {
        mFragment = fragment;
        mListener = listener;
    }

    /**
     * A header with the same name replaces the earlier value.
     */
    public void addHttpHeader(String name, String value) {
        mHttpHeaders.put(name, value);
    }

    @Override
    public void loadUrl(String url) {
        // javascript: URLs run script in the current page, so they are loaded without headers.
        if (mHttpHeaders.isEmpty() || url.startsWith("javascript:")) {
            super.loadUrl(url);
        } else {
            super.loadUrl(url, mHttpHeaders);
        }
    }

    /**
     * Steps back in the page history; true when there is none and the screen may go back.
     */
    public boolean onBackPressed() {
        if (canGoBack()) {
            goBack();
            return false;
        }
        return true;
    }

    public void onDestroy() {
        // The view is detached from its parent before destroy(), so the layout no longer holds a
        // destroyed WebView.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        destroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE_FILE_PICKER || mFileCallback == null) return;
        // A cancelled pick or missing data gives null, which tells the page that no file was
        // chosen; a chosen file is passed as a one-element array.
        Uri uri = resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
        mFileCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        // Clearing the callback lets the next chooser request start fresh.
        mFileCallback = null;
    }
}
