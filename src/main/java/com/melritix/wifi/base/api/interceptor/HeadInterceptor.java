/*
 * Rebuilds each outgoing request with common headers before handing it down the OkHttp chain.
 */
package com.melritix.wifi.base.api.interceptor;

import android.content.Context;

import com.melritix.wifi.base.SPHelper;
import com.melritix.wifi.utils.CommUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为每个请求加上公共请求头：设备信息（CommUtils.getHeadMap）和本次会话的sessionId
 */
public class HeadInterceptor implements Interceptor {

    // 设备信息取自应用Context（CommUtils经Utils.getApp()读取）
    public HeadInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> entry : CommUtils.getHeadMap().entrySet()) {
            // header() replaces any existing value of the same name rather than adding a second
            // one.
            builder.header(entry.getKey(), entry.getValue());
        }
        // Set after the map, so this value wins over any sessionId entry there; it is read on
        // every request, so a newly saved id applies to the next call.
        builder.header("sessionId", SPHelper.getSessionId());
        return chain.proceed(builder.build());
    }
}
