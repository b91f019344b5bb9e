/*
 * Asks the backend, through BaseService.getWeixinPublicNo, for a URL to show and hands it to the
 * caller's callback. The request gets its parameters from the device MAC, the stored AP serial
 * number and a fresh series key, and it is sent asynchronously. On success the "url" entry of the
 * response's biz content goes to the callback. On failure nothing happens, so the callback never
 * runs.
 */
package com.melritix.wifi.base.manager;

import android.content.Context;

import com.melritix.wifi.base.CommonConfig;
import com.melritix.wifi.base.Constants;
import com.melritix.wifi.base.SPHelper;
import com.melritix.wifi.base.api.BaseService;
import com.melritix.wifi.base.api.CustomCallback;
import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.utils.DeviceUtil;

import java.util.Map;

import retrofit2.Response;

public class QueryWxPubInfoManager {

    /**
     * The PAGE_ constants are the values callers pass as page; it is sent unchanged.
     */
    public static final String PAGE_TO_ATTENT = "weixin_manual";

    public static final String PAGE_AUTO_ATTENT = "weixin_auto";

    public static final String PAGE_FAIL_RETRY = "weixin_unusual_manual";

    public static final String PAGE_WIFI_STRATEGY = "strategy_click";

    public interface Callback {
        void callback(String url);
    }

    /**
     * 查询微信公众号
     */
    public static void query(String page, Context context, final String uid, final Callback callback) {
        String uri;
        // Release uses the release portal host, and every other environment uses the test host.
        // ApiManager differs here, because it gives an empty base URL outside release and develop.
        if (CommonConfig.Environment.isRelease()) {
            uri = "http://portal.release.example" + "/app/toPortalFinish";
        } else {
            uri = "http://portal.test.example" + "/app/toPortalFinish";
        }

        String mac = DeviceUtil.getMac();
        String apSn = SPHelper.getAp().getAp_sn();
        String pageType = "onlineapp";
        // Stored uuid_key (empty if unset) plus a random number from 100000 to 999999: for
        // Math.random() in [0,1), (r*9+1)*100000 falls in [100000,1000000) and the int cast
        // truncates it, e.g. r=0.5 gives 550000.
        String seriesKey = SPManager.getInitialize().getValue("uuid_key", "") + ((int) ((Math.random() * 9 + 1) * 100000)) + "";
        // Saved before the request is sent, so it is stored even when the request fails.
        SPHelper.saveSeriesKey(seriesKey);
        String source = "apphelper";
        String phoneSys = Constants.OS;

        ApiManager.getInitialize(BaseService.class)
                //获取微信公众号
                .getWeixinPublicNo(uri, uid, mac, apSn, pageType, seriesKey, page, phoneSys, source)
                .enqueue(new CustomCallback<BaseBean<Map<String, String>>>(context) {
                    @Override
                    public void onSuccess(Response<BaseBean<Map<String, String>>> response) {
                        // A body whose biz content lacks a "url" entry passes null to the
                        // callback.
                        String wxUrl = response.body().getBizContent().get("url");
                        if (callback != null) {
                            callback.callback(wxUrl);
                        }

                    }

                    // Failures are silent: the callback is not invoked, so callers waiting on it
                    // get no signal.
                    @Override
                    public void onFail(String msg) {
                    }
                });

    }
}
