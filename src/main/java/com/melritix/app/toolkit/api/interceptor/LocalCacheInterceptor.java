/*
 * An application-level OkHttp interceptor that, while the device is offline and caching is
 * enabled, makes requests be answered only from the HTTP cache.
 */
package com.melritix.app.toolkit.api.interceptor;

import android.content.Context;

import com.melritix.app.toolkit.utils.NetWorkUtil;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络访问缓存拦截器
 */

public class LocalCacheInterceptor implements Interceptor {
    private Context mContext;
    private boolean mIsCache;

    public LocalCacheInterceptor(Context context, boolean isCache) {
        mContext = context;
        mIsCache = isCache;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // With FORCE_CACHE, OkHttp does not touch the network, and a request with no usable cached
        // copy gets a 504 response instead. When the device is online or caching is off, the
        // request goes through unchanged.
        if (!NetWorkUtil.isAvailable(mContext) && mIsCache) {
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
        }
        return chain.proceed(request);
    }
}
