/*
 * Keeps one lazily built Api client and hands out service proxies from it. The base URL is chosen
 * from CommonConfig.Environment when the client is first built. init, initMultipleDNS and
 * initInterceptor only forward to Api. reInit drops the cached client so that the next
 * getInitialize builds a new one against the current environment.
 */
package com.melritix.wifi.base.manager;

import android.content.Context;

import com.melritix.app.toolkit.api.Api;
import com.melritix.app.toolkit.api.bean.MultipleDNSInfo;
import com.melritix.wifi.base.CommonConfig;

import java.util.List;

import okhttp3.Interceptor;

public class ApiManager {
    public static String Platform = "2";
    private static Api mApi;


    private static final String getBaseUrl() {

        if (CommonConfig.Environment.isRelease()) {
            return "http://api.release.example";
        } else if (CommonConfig.Environment.isDevelop()) {
            return "http://api.develop.example";
        }
        // An environment that is neither release nor develop gets an empty base URL.
        return "";
    }

    public static void init(Context context) {
        Api.init(context);
    }

    public static void initMultipleDNS(MultipleDNSInfo info) {
        Api.initMultipleDNS(info);
    }

    public static void initInterceptor(List<Interceptor> interceptors) {
        Api.initInterceptor(interceptors);
    }

    public static <T> T getInitialize(Class<T> service) {
        // The client is built once and reused, so a later environment change has no effect until
        // reInit runs.
        if (mApi == null) {
            mApi = Api.getInitialize()
                    .init(getBaseUrl(), 1, 15, false)
                    .build();
        }
        return mApi.getService(service);
    }

    public static void reInit() {
        mApi = null;
    }

}
