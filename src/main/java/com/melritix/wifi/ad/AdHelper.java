/*
 * Fetches ads from the ad service, shows the first one in an ImageView, and reports tracking URLs.
 * Each request first asks BaseService for the client IP. On that response it gathers device,
 * carrier, network and screen details and sends them with the slot id and size to AdService. A
 * failed IP lookup fails the ad request without calling AdService. showAd reports impressions at
 * once, then clicks and download start and finish, all through requestUrlListener.
 */
package com.melritix.wifi.ad;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.melritix.app.version.DownloadAppHelper;
import com.melritix.app.version.FileHelper;
import com.melritix.wifi.ad.api.AdService;
import com.melritix.wifi.base.api.BaseService;
import com.melritix.wifi.base.api.CustomCallback;
import com.melritix.wifi.base.api.SimpleCallBack;
import com.melritix.wifi.base.api.bean.AdBean;
import com.melritix.wifi.base.api.bean.BaseAdBean;
import com.melritix.wifi.base.api.bean.BaseAdBean2;
import com.melritix.wifi.base.api.bean.IPBean;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.utils.DeviceUtil;
import com.melritix.wifi.utils.TelephonyUtil;
import com.melritix.wifi.web.WebViewActivity;
import com.lianlian.app.imageloader.loader.ImageLoader;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 广告接口访问
 */
public class AdHelper {

    /**
     * Notification id handed to DownloadAppHelper for downloads started from an ad.
     */
    public static final int AD_NOTIFICATION_ID = 10001;

    /**
     * Both callback levels forward to callback, and a null callback is allowed, in which case
     * results are dropped. A missing IP body leaves rqip empty rather than failing.
     */
    public static void requestAd(Context context, String adid, String admt, int width, int height, CustomCallback<BaseAdBean<AdBean>> callback) {
        ApiManager.getInitialize(BaseService.class).requestIP().enqueue(new CustomCallback<IPBean>(context, true) {
            @Override
            public void onSuccess(Response<IPBean> response) {
                IPBean body = response.body();

                String sdkv = DeviceUtils.getSDKVersionName();
                String app = context.getPackageName();
                // The app name is URL-encoded before being sent as a parameter.
                String apl = URLEncoder.encode(context.getString(R.string.app_name));
                String aplv = AppUtils.getAppVersionName();
                // From API 17 the default user agent is read without building a WebView; older
                // releases create one just to read its settings.
                String ua = null;
                //User-Agent
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    ua = WebSettings.getDefaultUserAgent(context);
                } else {
                    WebView web = new WebView(context);
                    ua = web.getSettings().getUserAgentString();
                }
                String imei = DeviceUtil.getImei(context);
                String imsi = DeviceUtil.getImsi(context);
                // When no IMSI is available, the IMEI is sent in its place.
                if (TextUtils.isEmpty(imsi)) {
                    imsi = DeviceUtil.getImei(context);
                }
                String mac = DeviceUtil.getMac();
                // An empty MAC is replaced by the Android ID here; requestAds has no such
                // fallback.
                if (TextUtils.isEmpty(mac)) {
                    mac = DeviceUtils.getAndroidID();
                }
                String aid = DeviceUtils.getAndroidID();
                String ime = String.valueOf(ScreenUtils.getScreenWidth());
                String imf = String.valueOf(ScreenUtils.getScreenHeight());
                String ope;
                // The first matching carrier check decides the code, with "4" when none match.
                if (TelephonyUtil.isYiDong(context)) {
                    ope = "1";
                } else if (TelephonyUtil.isLianTong(context)) {
                    ope = "2";
                } else if (TelephonyUtil.isDianXin(context)) {
                    ope = "3";
                } else {
                    ope = "4";
                }
                String nwk;
                // 4G is tested before the general mobile-data check, since a 4G link would also
                // satisfy isMobileData and would otherwise be reported as "2"; "5" means none
                // matched.
                if (NetworkUtils.is4G()) {
                    nwk = "4";
                } else if (NetworkUtils.isMobileData()) {
                    nwk = "2";
                } else if (NetworkUtils.isWifiConnected()) {
                    nwk = "3";
                } else {
                    nwk = "5";
                }
                String rqip = "";
                if (body != null && body.getData() != null) {
                    rqip = body.getData().getIp();
                }
                String fc = String.valueOf(ScreenUtils.getScreenDensity());
                String mk = DeviceUtils.getManufacturer();
                String dt = DeviceUtils.getModel();
                // Values are sent in the positional order AdService.requestAd declares, and all
                // are Strings, so swapping two locals here changes what is sent without a compile
                // error.
                ApiManager.getInitialize(AdService.class)
                        .requestAd(adid, admt, String.valueOf(width), String.valueOf(height), "1",
                                "0", sdkv, app, apl, aplv, ua, imei, imsi, mac, aid, ime, imf, ope, nwk, rqip, fc, mk, dt)
                        .enqueue(new CustomCallback<BaseAdBean<AdBean>>(context, true) {
                            @Override
                            public void onSuccess(Response<BaseAdBean<AdBean>> response) {
                                //success
                                if (callback != null) {
                                    callback.onSuccess(response);
                                }
                            }

                            @Override
                            public void onFail(String error) {
                                if (callback != null) {
                                    callback.onFail(error);
                                }
                            }
                        });
            }

            @Override
            public void onFail(String error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }
    /**
     * Same IP-first flow as requestAd, with three differences. It always builds a WebView for the
     * user agent and sends the MAC without the Android ID fallback. It reports through
     * SimpleCallBack, passing only the positions list on success and onFailure(null) on every
     * failure, so the error text is dropped.
     */
    public static void requestAds(Context context, String adid, String admt, int width, int height, SimpleCallBack<List<BaseAdBean2.PositionsBean>> callback) {
        ApiManager.getInitialize(BaseService.class).requestIP().enqueue(new CustomCallback<IPBean>(context, true) {
            @Override
            public void onSuccess(Response<IPBean> response) {
                IPBean body = response.body();

                String sdkv = DeviceUtils.getSDKVersionName();
                String app = context.getPackageName();
                String apl = URLEncoder.encode(context.getString(R.string.app_name));
                String aplv = AppUtils.getAppVersionName();
                String ua = null;
                //User-Agent
                WebView web = new WebView(context);
                ua = web.getSettings().getUserAgentString();
                String imei = DeviceUtil.getImei(context);
                String imsi = DeviceUtil.getImsi(context);
                if (TextUtils.isEmpty(imsi)) {
                    imsi = DeviceUtil.getImei(context);
                }
                String mac = DeviceUtil.getMac();
                String aid = DeviceUtils.getAndroidID();
                String ime = String.valueOf(ScreenUtils.getScreenWidth());
                String imf = String.valueOf(ScreenUtils.getScreenHeight());
                String ope;
                if (TelephonyUtil.isYiDong(context)) {
                    ope = "1";
                } else if (TelephonyUtil.isLianTong(context)) {
                    ope = "2";
                } else if (TelephonyUtil.isDianXin(context)) {
                    ope = "3";
                } else {
                    ope = "4";
                }
                String nwk;
                if (NetworkUtils.is4G()) {
                    nwk = "4";
                } else if (NetworkUtils.isMobileData()) {
                    nwk = "2";
                } else if (NetworkUtils.isWifiConnected()) {
                    nwk = "3";
                } else {
                    nwk = "5";
                }
                String rqip = "";
                if (body != null && body.getData() != null) {
                    rqip = body.getData().getIp();
                }
                String fc = String.valueOf(ScreenUtils.getScreenDensity());
                String mk = DeviceUtils.getManufacturer();
                String dt = DeviceUtils.getModel();
                ApiManager.getInitialize(AdService.class)
                        .requestAds(adid, admt, String.valueOf(width), String.valueOf(height), "1",
                                "0", sdkv, app, apl, aplv, ua, imei, imsi, mac, aid, ime, imf, ope, nwk, rqip, fc, mk, dt)
                        .enqueue(new CustomCallback<BaseAdBean2>(context, true) {
                            @Override
                            public void onSuccess(Response<BaseAdBean2> response) {
                                //success
                                if (callback != null) {
                                    // Only a returncode of "200" counts as success; any other code
                                    // goes to onFailure even though the HTTP call succeeded.
                                    if ("200".equals(response.body().getReturncode())) {
                                        // An exception thrown by the caller's onSuccess is caught
                                        // and printed, so it neither reaches onFail nor triggers
                                        // onFailure.
                                        try {
                                            callback.onSuccess(response.body().getPositions());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        callback.onFailure(null);
                                    }
                                }
                            }

                            @Override
                            public void onFail(String error) {
                                if (callback != null) {
                                    callback.onFailure(null);
                                }
                            }
                        });
            }

            @Override
            public void onFail(String error) {
                if (callback != null) {
                    callback.onFailure(null);
                }
            }
        });
    }

    /**
     * Uses only the first ad, and only when its admt is "2" with both an image address and a
     * target URL. Every other case, including a null or empty list, falls through to the default
     * background drawable.
     */
    public static void showAd(final Context context, ImageView imageView, List<AdBean> ads, final OnAdClickListener onClickListener) {
        if (ads != null && ads.size() > 0) {
            final AdBean adBean = ads.get(0);
            if ("2".equals(adBean.getAdmt())) {
                if (!TextUtils.isEmpty(adBean.getAdm()) && !TextUtils.isEmpty(adBean.getUrl())) {
                    // The impression is reported right after the image load is started, not after
                    // it completes.
                    ImageLoader.with(context).url(adBean.getAdm()).into(imageView);

                    //展示上报
                    requestUrlListener(context, adBean.getImgtracking());

                    //点击
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            //点击上报
                            requestUrlListener(context, adBean.getThclkurl());

                            // adct "1" opens the target URL in WebViewActivity. "2" downloads only
                            // when dan passes isFileName. Any other value just reports the click.
                            if ("1".equals(adBean.getAdct())) {   //打开url
                                WebViewActivity.show(context, adBean.getUrl());

                            } else if ("2".equals(adBean.getAdct()) && isFileName(adBean.getDan())) {   //下载应用
                                //下载
                                final DownloadAppHelper downloadAppHelper = new DownloadAppHelper(context);
                                // The file name is appended directly to the local path, which is
                                // why isFileName must reject names with directory parts.
                                final String filepath = FileHelper.getLocalFilePath() + adBean.getDan();
                                downloadAppHelper.downNewFile(adBean.getUrl(), AD_NOTIFICATION_ID, adBean.getDan(), filepath, adBean.getDpn());
                                //下载状态监听
                                downloadAppHelper.setDownloadListener(new DownloadAppHelper.DownloadListener() {
                                    @Override
                                    public void onStart() {
                                        //下载开始上报
                                        requestUrlListener(context, adBean.getDsurl());
                                    }

                                    @Override
                                    public void onFinish(boolean success) {
                                        //下载结束上报
                                        requestUrlListener(context, adBean.getDfurl());
                                    }

                                    @Override
                                    public void onDownloadProgress(int progress) {
                                    }
                                });
                            }

                            // The caller's listener runs after the built-in handling for every
                            // adct value and receives the raw action string.
                            if (onClickListener != null) {
                                onClickListener.onClick(v, adBean.getAdct());
                            }
                        }
                    });
                    // Returning here skips the default drawable once the ad has been bound.
                    return;
                }
            }
        }
        imageView.setImageResource(R.drawable.app_open_screen_bg);
    }

    /**
     * True for a bare name: "app.apk" equals new File("app.apk").getName(), while "dir/app.apk"
     * yields "app.apk" and fails. "." and ".." are rejected, and null returns true.
     */
    private static boolean isFileName(String name) {
        return name == null
                || (name.equals(new File(name).getName()) && !".".equals(name) && !"..".equals(name));
    }

    //上报工具方法
    public static void requestUrlListener(Context context, String[] urls) {
        // Fire-and-forget: one request per URL through BaseService.requestUrl, with success and
        // failure ignored; a null or empty array sends nothing.
        if (urls != null && urls.length > 0) {
            for (String url : urls) {
                ApiManager.getInitialize(BaseService.class).requestUrl(url).enqueue(new CustomCallback<ResponseBody>(context) {
                    @Override
                    public void onSuccess(Response<ResponseBody> response) {

                    }

                    @Override
                    public void onFail(String error) {

                    }
                });
            }
        }
    }

    /**
     * Click hook for showAd, given the clicked view and the ad's adct string.
     */
    public interface OnAdClickListener {
        void onClick(View v, String action);
    }
}
