/*
 * Opens a URL in a plain WebView with JavaScript and DOM storage turned on, and an optional title.
 * The show overloads build the intent from the title_key and url extras, and init reads them back
 * before loading.
 */
package com.melritix.wifi.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.melritix.wifi.base.BaseActivity;
import com.melritix.wifi.base.R;
import com.melritix.wifi.utils.WebViewUtil;

public class WebViewActivity extends BaseActivity
{

	public static final String EXTRA_URL = "url";
	public static final String TITLE_KEY = "title_key";

	public static void show(Context context)
	{
		Intent intent = new Intent(context, WebViewActivity.class);
		context.startActivity(intent);
	}

	public static void show(Context context, String url)
	{
		// The title is null, so the title bar gets no text from the intent.
		show(context, null, url);
	}

	public static void show(Context context, String title, String url)
	{
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(TITLE_KEY, title);
		intent.putExtra(EXTRA_URL, url);
		// Only an Activity can start for a result, so it uses request code 1; any other context
		// uses a plain start.
		if (context instanceof Activity)
		{
			((Activity) context).startActivityForResult(intent, 1);
		} else
		{
			context.startActivity(intent);
		}
	}

	private WebView mWebView;

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_webview;
	}

	@Override
	protected void init()
	{
		String url = getIntent().getStringExtra(EXTRA_URL);
		String title = getIntent().getStringExtra(TITLE_KEY);
		getDefaultTitleBar().setmTvTitle(title);
		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// The page is loaded before initClient sets the default WebViewClient and WebChromeClient
		// from WebViewUtil.
		mWebView.loadUrl(url);
		initClient();
	}

	private void initClient()
	{
		mWebView.setWebViewClient(WebViewUtil.getDefaultWebViewClient(this));
		mWebView.setWebChromeClient(WebViewUtil.getDefaultWebChromeClient());
	}

}
