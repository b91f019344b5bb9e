/*
 * Hosts a web view whose start URL is fetched from the server. On a page error it swaps to an
 * error layout, whose reload button reuses the stored URL or fetches it again if none arrived. The
 * web view is driven through the fragment's resume, pause and destroy. Each received title updates
 * the title bar. When the page has history, the title is cleared and back navigates inside the web
 * view. The back button's visibility and a posted BottomTabEvent both carry that flag. Download
 * requests are handed to another app through ACTION_VIEW.
 */
package com.melritix.wifi.find;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.melritix.wifi.base.BaseFragment;
import com.melritix.wifi.base.api.BaseObserver;
import com.melritix.wifi.base.api.SimpleCallBack;
import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.find.api.FindApi;
import com.melritix.wifi.utils.RxSchedulers;
import com.melritix.wifi.view.AdvancedWebView;
import com.melritix.wifi.view.NetworkErrorLayout;

import event.BottomTabEvent;

/**
 * 发现fragment
 */
public class FindWebFragment extends BaseFragment implements AdvancedWebView.Listener {
    private AdvancedWebView mWebView;
    private NetworkErrorLayout errorLayout;
    /**
     * Stays null until queryUrl succeeds. Reload checks it to choose between fetching again and
     * loading it.
     */
    private String url;

    @Override
    public int getLayoutId() {
        return R.layout.find_fragment_find_web;
    }

    @Override
    protected void init() {
        mWebView = mView.findViewById(R.id.web);
        errorLayout = mView.findViewById(R.id.error);
        // The listener is set before the first load so this fragment receives that load's
        // callbacks.
        mWebView.setListener(this, this);
        queryUrl();
        errorLayout.setReloadClickListener(view -> {
            mWebView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            // An empty url means the first fetch never succeeded, so it is requested again.
            if (TextUtils.isEmpty(url))
                queryUrl();
            else
                mWebView.loadUrl(url);
        });
    }

    private void queryUrl() {
        ApiManager.getInitialize(FindApi.class)
                .getUrl()
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseObserver<>(mContext, new SimpleCallBack<BaseBean<String>>() {
                    @Override
                    public void onSuccess(BaseBean<String> response) {
                        // The URL is stored before loading so that reload can reuse it after a
                        // page error.
                        url = response.getBizContent();
                        mWebView.loadUrl(url);
                    }
                }));
    }

    @Override
    @SuppressLint("NewApi")
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    @SuppressLint("NewApi")
    public void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mWebView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        // Swaps the web view for the error layout. The reload click swaps them back.
        mWebView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
        // The download URL is opened as a browsable VIEW intent by whatever app handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    @Override
    public void receiveTitle(String title) {
        // canGoBack is read each time a title arrives, so the title bar follows the web view's
        // current history.
        boolean canBack = mWebView.canGoBack();
        if (canBack){
            getDefaultTitleBar().setmTvTitle("");
            // The back click goes back in the web view. Once there is no history, this listener
            // stays set but the button is hidden by setBackVisiable(false).
            getDefaultTitleBar().setBackClickListener(v -> mWebView.goBack());
        }
        else
            getDefaultTitleBar().setmTvTitle("发现");
        getDefaultTitleBar().setBackVisiable(canBack);
        // Posts the same flag on the event bus so that other UI can follow whether the page can go
        // back.
        EventBusManager.postEvent(new BottomTabEvent(canBack));
    }
}
