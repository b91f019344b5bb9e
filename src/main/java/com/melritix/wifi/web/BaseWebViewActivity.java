/*
 * Hosts a web page in an AdvancedWebView and gives its JavaScript native actions under the name
 * "HostApp": login, the invite screen, WeChat sharing, hiding the title bar, and a JSON of station
 * and device data. Subclasses supply the start URL through getUrl and extra setup through initExt.
 * init calls initExt after the bridge is attached and before the first load. onPageStarted records
 * each page's URL, so that share and getParamCallBackAdv act only while that page has the start
 * URL's scheme, host and port. Native events reach the page by loading javascript: URLs that call
 * sharesuccesscallback or fromfriendscallback.
 */
package com.melritix.wifi.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.melritix.wifi.base.BaseEventActivity;
import com.melritix.wifi.base.CommonJavascriptInterface;
import com.melritix.wifi.base.Constants;
import com.melritix.wifi.base.R;
import com.melritix.wifi.base.SPHelper;
import com.melritix.wifi.base.manager.ActivityShowManager;
import com.melritix.wifi.bean.ShareEvent;
import com.melritix.wifi.bean.UserInfoSp;
import com.melritix.wifi.utils.CommUtils;
import com.melritix.wifi.utils.DeviceUtil;
import com.melritix.wifi.view.AdvancedWebView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWebViewActivity extends BaseEventActivity implements
	AdvancedWebView.Listener, CommonJavascriptInterface
{


	/**
	 * onActivityResult checks this code; a RESULT_OK reply whose "change" extra is true makes the
	 * page run fromfriendscallback.
	 */
	public static final int CHANGE_REQUEST_CODE = 1;
	protected AdvancedWebView mWebView;
	private RelativeLayout mRlTitle;
	/**
	 * Comes from the "isReceive" intent extra and is sent to the page as "1" or "0".
	 */
	private boolean isReceive;
	/** The page now shown, set as each load starts; the bridge serves only the origin of the page the app opened */
	private volatile String mPageUrl;

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_base_webview;
	}


	@Override
	@SuppressLint("JavascriptInterface")
	protected void init()
	{


		mWebView = (AdvancedWebView) findViewById(R.id.web);
		mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
		getDefaultTitleBar().setRightIcon(R.drawable.base_icon_close, new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});
		isReceive = getIntent().getBooleanExtra("isReceive", false);
		url = getUrl();
		// A null or empty start URL finishes the activity before any listener, bridge or load is
		// set up.
		if (TextUtils.isEmpty(url))
		{
			finish();
			return;
		}
		mWebView.setListener(this, this);
		// The bridge is attached before loadUrl so that the first page can already call HostApp.
		mWebView.addJavascriptInterface(this, "HostApp");
		// helianwifi links to /integralTask/main open the native integral task screen instead
		Uri uri = Uri.parse(url);
		// Both the scheme and the path must match exactly; finishing here means no web page is
		// ever loaded.
		if ("helianwifi".equals(uri.getScheme()) && "/integralTask/main".equals(uri.getPath()) ){
			ActivityShowManager.goIntegralMain(this);
			finish();
			return;
		}
		initExt();
		Map<String, String> headMap = CommUtils.getHeadMap();
		// The headers are added before loadUrl so that the first request already carries them.
		mWebView.addHttpHeader("Referer", "https://referer.example");
		mWebView.addHttpHeader("headerParam", headMap.get("headerParam"));
		mWebView.loadUrl(url);

		getDefaultTitleBar().setBackClickListener(view -> {
			// The activity finishes only when mWebView.onBackPressed() returns true; a false
			// result leaves the press with the page.
			if (mWebView.onBackPressed())
			{
				finish();
			}
		});
	}

	/**
	 * The start URL from getUrl, kept as the reference origin for isOwnPage.
	 */
	private String url;

	protected abstract String getUrl();

	protected abstract void initExt();

	@Override
	@JavascriptInterface
	public void goLogin()
	{
		Log.d("hjk", "goLogin");
		ActivityShowManager.goLogin(this);
	}

	@Override
	@JavascriptInterface
	public void shareWechat(String linkUrl, String title, String desc, String imageUrl)
	{

		// Takes the same path as sharefriends and differs only in the scene passed to share.
		share(linkUrl, title, desc, imageUrl, SendMessageToWX.Req.WXSceneSession);


	}

	@Override
	@JavascriptInterface
	public void titleVisible(final boolean isShow)
	{
		// WebView calls this on its JavaBridge thread; views change on the UI thread only
		runOnUiThread(() -> mRlTitle.setVisibility(isShow ? View.VISIBLE : View.GONE));
	}

	@Override
	@JavascriptInterface
	public void sharefriends(String linkUrl, String title, String desc, String imageUrl)
	{
		share(linkUrl, title, desc, imageUrl, SendMessageToWX.Req.WXSceneTimeline);
	}

	private void share(String linkUrl, String title, String desc, String imageUrl, int scene)
	{
		// When the current page is on another origin, this returns silently and no WeChat request
		// is built.
		if (!isOwnPage()) return;
		IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = linkUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		try
		{
			// get() blocks the calling thread until the 50×50 thumbnail bytes are ready. For
			// bridge calls that thread is WebView's JavaBridge thread, not the UI thread.
			byte[] thumb =
				Glide.with(this)
					.load(imageUrl)
					.asBitmap()
					.toBytes().into(50, 50).get();
			msg.thumbData = thumb;

		} catch (ExecutionException e)
		{
			// If the thumbnail fails, the request is still sent, just without thumbData.
			e.printStackTrace();
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}

	@Override
	@JavascriptInterface
	public void gomyFriends()
	{
		Log.d("hjk", "gomyFriends");
		ActivityShowManager.showInviteFriend(this, 1);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onShareEvent(ShareEvent event)
	{
		// ThreadMode.MAIN keeps this loadUrl on the UI thread.
		mWebView.loadUrl("javascript:sharesuccesscallback()");
	}

	@Override
	@JavascriptInterface
	public String getParamCallBackAdv()
	{
		JSONObject jsonObject = new JSONObject();
		// Pages on another origin get "{}".
		if (!isOwnPage()) return jsonObject.toString();
		try
		{
			// stationName is filled only for hospital APs and is an empty string otherwise.
			jsonObject.put("stationName", SPHelper.getAp().isHospital() ? SPHelper.getAp().getStation_name() : "");
			jsonObject.put("stationId", SPHelper.getAp().getStation_id());
			jsonObject.put("model", Build.MODEL);
			jsonObject.put("uid", UserInfoSp.read().getUid());
			jsonObject.put("isReceive", isReceive ? "1" : "0");
			jsonObject.put("mac", DeviceUtil.getMac());
			jsonObject.put("isInApp", "1");

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		Log.d("hjk", jsonObject.toString());
		return jsonObject.toString();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume()
	{
		super.onResume();
		// The web view resumes after the activity and pauses before it, mirroring each other.
		mWebView.onResume();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPause()
	{
		mWebView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		mWebView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Every result is passed to the web view first, whatever its request code.
		mWebView.onActivityResult(requestCode, resultCode, intent);
		if (Activity.RESULT_OK == resultCode && CHANGE_REQUEST_CODE == requestCode)
		{
			boolean change = intent.getBooleanExtra("change", false);
			if (change)
			{
				mWebView.loadUrl("javascript:fromfriendscallback()");
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// A false result means the web view handled the press, so the activity stays open.
		if (!mWebView.onBackPressed())
		{
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onPageStarted(String url, Bitmap favicon)
	{
		// This runs before each load, so mPageUrl always names the page now loading; the field is
		// volatile because bridge threads read it.
		mPageUrl = url;
	}

	private boolean isOwnPage()
	{
		Uri page = Uri.parse(String.valueOf(mPageUrl)), own = Uri.parse(url);
		return TextUtils.equals(page.getScheme(), own.getScheme()) && TextUtils.equals(page.getHost(), own.getHost())
			&& page.getPort() == own.getPort();
	}

	@Override
	public void onPageFinished(String url)
	{
	}

	@Override
	public void onPageError(int errorCode, String description, String failingUrl)
	{
	}

	@Override
	public void onDownloadRequested(String url, String suggestedFilename, String mimeType,
		long contentLength, String contentDisposition, String userAgent)
	{
		// Downloads are handed to an external browsable activity instead of being fetched in
		// place.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addCategory(Intent.CATEGORY_BROWSABLE);
		i.setData(Uri.parse(url));
		startActivity(i);
	}

	@Override
	public void onExternalPageRequest(String url)
	{
	}

	@Override
	public void receiveTitle(String title)
	{
		// The page's title replaces the title bar text.
		getDefaultTitleBar().setmTvTitle(title);
	}

}
