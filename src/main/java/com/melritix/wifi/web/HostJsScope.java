/*
 * Static handlers that act for a page shown in a WebView: closing the page's activity, marking a
 * news ad as read, and answering a request for named parameters. Each one gets the WebView and
 * reaches the hosting activity through its context. getParamCallBack builds a JSON from SPHelper
 * station data and Build.MODEL and returns it through the given JsCallback.
 */
package com.melritix.wifi.web;

import android.app.Activity;
import android.os.Build;
import android.webkit.WebView;

import com.melritix.wifi.base.SPHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class HostJsScope
{

	private static String TAG = "HostJsScope";

	public static void closeWebViewHandle(WebView webView)
	{
		// finish is called only when the WebView's context is an Activity; any other context
		// leaves the call doing nothing.
		if (webView.getContext() instanceof Activity)
		{
			((Activity) webView.getContext()).finish();
		}
	}

	public static void newsAdvertisingDidReadedHandle(WebView webView)
	{
		FindWebActivity activity = (FindWebActivity) webView.getContext();
		if (activity != null)
		{
			activity.mDataHelper.getDataBehavior().setAd_out("1");
		}

	}

	public static void getParamCallBack(WebView webView, String names, JsCallback callback)
	{
		// names is a comma-separated list such as "model,stationId". Only stationName, isInApp,
		// stationId and model add a key, and any other name adds nothing. For example, "model,foo"
		// yields only {"model": Build.MODEL}.
		String[] split = names.split(",");
		JSONObject jsonObject = new JSONObject();
		try
		{
			for (String s : split)
			{
				if (s.equals("stationName"))
				{
					String station_name = "";
					if (SPHelper.getAp().isHospital())
					{
						station_name = SPHelper.getAp().getStation_name();
					}
					jsonObject.put("stationName", station_name);
				} else if (s.equals("isInApp"))
				{
					jsonObject.put("isInApp", "1");
				} else if (s.equals("stationId"))
				{
					jsonObject.put("stationId", SPHelper.getAp().getStation_id());
				} else if (s.equals("devicetype"))
				{

				} else if (s.equals("os"))
				{

				} else if (s.equals("brand"))
				{

				} else if (s.equals("model"))
				{
					jsonObject.put("model", Build.MODEL);
				} else if (s.equals("osv"))
				{

				} else if (s.equals("pkgname"))
				{

				} else if (s.equals("appname"))
				{

				} else if (s.equals("apvc"))
				{

				} else if (s.equals("ua"))
				{

				} else if (s.equals("idfa"))
				{

				} else if (s.equals("uuid"))
				{

				} else if (s.equals("mac"))
				{

				} else if (s.equals("pw"))
				{

				} else if (s.equals("ph"))
				{

				} else if (s.equals("idfv"))
				{

				} else if (s.equals("carrier"))
				{

				} else if (s.equals("conn"))
				{

				} else if (s.equals("density"))
				{

				}
			}
			// Keys are added in the order they were asked for. A JsCallbackException or
			// JSONException is only printed, so the page then gets no reply.
			callback.apply(jsonObject);
		} catch (JsCallback.JsCallbackException e)
		{
			e.printStackTrace();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
