/*
 * A network-level OkHttp interceptor that rewrites the cache headers of each response before
 * OkHttp stores it, when caching is enabled. Together with LocalCacheInterceptor, it decides how
 * long a stored reply counts as fresh and how stale it may be when reused offline.
 */
package com.melritix.app.toolkit.api.interceptor;

import android.content.Context;

import com.melritix.app.toolkit.utils.NetWorkUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 网络访问缓存拦截器
 */

public class NetWorkCacheInterceptor implements Interceptor {
    private Context mContext;
    private boolean mIsCache;

    public NetWorkCacheInterceptor(Context context, boolean isCache) {
        mContext = context;
        mIsCache = isCache;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The response is fetched first, and only its headers are changed afterwards; the request
        // goes out as given.
        Response response = chain.proceed(chain.request());
        if (mIsCache) {
            // Connectivity is checked after the response arrives, so the branch reflects the
            // network state at that moment.
            if (NetWorkUtil.isAvailable(mContext)) {
                //有网络时 设置缓存超时时间0个小时
                int maxAge = 0;
                // 有网络时 不缓存
                response = response.newBuilder()
                        .removeHeader("Pragma")
                        .removeHeader("Cache-Control")
                        .header("Cache-Control", "public, max-age=" + maxAge)
                        .build();
            } else {
                //无网络时，设置超时为一周
                int maxStale = 60 * 60 * 24 * 7;
                // 60 * 60 * 24 * 7 = 604800 seconds, so a cached copy may be reused for up to
                // seven days past its expiry.
                response = response.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .removeHeader("Pragma")
                        .build();
            }
        }
        return response;
    }
}
