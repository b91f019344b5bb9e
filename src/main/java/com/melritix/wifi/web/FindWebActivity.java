/*
 * Shows one news detail page in a plain WebView and tags the page's behaviour data with the task
 * id. show builds the intent with the url and taskId extras. init joins them into the loaded
 * address and records "0" as the starting ad_out value. HostJsScope can later switch that value to
 * "1".
 */
package com.melritix.wifi.web;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.melritix.wifi.base.BaseActivity;
import com.melritix.wifi.base.R;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.data.IDataBehaviorPage;
import com.melritix.wifi.utils.WebViewUtil;

/**
 * 发现新闻详情页
 */
public class FindWebActivity extends BaseActivity implements IDataBehaviorPage
{


	public static final String EXTRA_URL = "url";
	public static final String TITLE_KEY = "title_key";

	public static void show(Context context)
	{

	}

	/**
	 * Only the url and taskId extras are set here, so init reads a null title_key.
	 */
	public static void show(Context context, String url, String taskId)
	{
		Intent intent = new Intent(context, FindWebActivity.class);
		intent.putExtra("taskId", taskId);
		intent.putExtra(EXTRA_URL, url);
		context.startActivity(intent);
	}


	private WebView mWebView;
	private String taskId;

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_webview;
	}

	@Override
	protected void init()
	{
		taskId = getIntent().getStringExtra("taskId");
		final String url = getIntent().getStringExtra(EXTRA_URL);
		String title = getIntent().getStringExtra(TITLE_KEY);
		getDefaultTitleBar().setmTvTitle(title);
		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.loadUrl(String.format("%s?id=%s", url, taskId));
		initClient();
		// ad_out starts at "0"; newsAdvertisingDidReadedHandle in HostJsScope sets it to "1".
		mDataHelper.getDataBehavior().setAd_out("0");
		mDataHelper.getDataBehavior().setLetters(taskId);
	}

	private void initClient()
	{
		mWebView.setWebViewClient(WebViewUtil.getDefaultWebViewClient(this));
		mWebView.setWebChromeClient(WebViewUtil.getDefaultWebChromeClient());
	}

	@Override
	public DataPageBean getDataPage()
	{
		// Labels this screen's behaviour data as "newsdetails".
		return new DataPageBean("newsdetails");
	}
}
