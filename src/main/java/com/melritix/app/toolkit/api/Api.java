/*
 * Builds one shared Retrofit instance over an OkHttp client with retry, host-rewriting,
 * caller-supplied and optional caching interceptors. Static setup comes first: init(Context)
 * stores the context and also sets up ApiCache, and initInterceptor and initMultipleDNS store
 * extra interceptors and the host map. A caller then chains getInitialize().init(baseUrl, ...) and
 * build(), and only after that getService. The static values are read when init(baseUrl, ...)
 * creates the client, so values set later do not affect a client that already exists.
 */
package com.melritix.app.toolkit.api;

import android.content.Context;

import com.melritix.app.toolkit.api.bean.MultipleDNSInfo;
import com.melritix.app.toolkit.api.cache.ApiCache;
import com.melritix.app.toolkit.api.interceptor.LocalCacheInterceptor;
import com.melritix.app.toolkit.api.interceptor.NetWorkCacheInterceptor;
import com.melritix.app.toolkit.api.interceptor.RetryInterceptor;
import com.melritix.app.toolkit.api.interceptor.UrlInterceptor;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Api 单利初始化
 */

public class Api {
    /**
     * Name of the request header that UrlInterceptor reads to pick a host from the DNS map and
     * strips before the request is sent.
     */
    public static final String URL_KEY = "url_key";

    private static MultipleDNSInfo mMultipleDNSInfo;

    private static Context mContext;
    private static List<Interceptor> mInterceptorList;
    private Retrofit.Builder mBuilder;
    private Retrofit mRetrofit;
    /**
     * Created lazily by getInitialize and shared by all callers, so calling init again rebuilds
     * the builder for everyone.
     */
    private static Api mApi;

    public static void init(Context context) {
        mContext = context;
        ApiCache.init(context);
    }

    public static void initInterceptor(List<Interceptor> interceptorList) {
        mInterceptorList = interceptorList;
    }

    public static void initMultipleDNS(MultipleDNSInfo info) {
        mMultipleDNSInfo = info;
    }

    public static Api getInitialize() {
        if (mApi == null) {
            mApi = new Api();
        }
        return mApi;
    }

    private Api() {

    }

    /**
     * Application interceptors run in the order added: RetryInterceptor with retryCount, then
     * UrlInterceptor with whatever DNS info is stored at this moment, then the caller's list, then
     * LocalCacheInterceptor when caching is on. timeOut is in seconds and applies only to
     * connecting. Turning caching on needs init(Context) to have run, because the cache directory
     * comes from mContext.
     */
    public OkHttpClient addClient(int retryCount, int timeOut, boolean isCache) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .addInterceptor(new RetryInterceptor(retryCount))
                .addInterceptor(new UrlInterceptor(mMultipleDNSInfo))
                .connectTimeout(timeOut, TimeUnit.SECONDS);
        if (mInterceptorList != null && mInterceptorList.size() > 0) {
            for (Interceptor interceptor : mInterceptorList) {
                builder.addInterceptor(interceptor);
            }
        }
        // With caching on, replies are kept in cacheDir/HttpCache and served from it offline.
        if (isCache) {
            // The disk cache is capped at 10 * 1024 * 1024 bytes, i.e. 10 MiB.
            // NetWorkCacheInterceptor is added as a network interceptor, so it sees responses
            // before OkHttp stores them.
            builder.cache(new Cache(new File(mContext.getCacheDir(), "HttpCache"), 10 * 1024 * 1024))
                    .addInterceptor(new LocalCacheInterceptor(mContext, true))
                    .addNetworkInterceptor(new NetWorkCacheInterceptor(mContext, true));
        }
        return builder.build();
    }

    /**
     * 初始化 重试1次，超时40秒
     *
     * @param baseUrl url
     */
    public Api init(String baseUrl) {
        return init(baseUrl, 1, 40);
    }

    public Api init(String baseUrl, int retryCount, int timeOut) {
        return init(baseUrl, retryCount, timeOut, false);
    }

    /**
     * Only configures the builder and its client; build() must follow before getService can be
     * used. Responses are converted with Gson, and service methods may return RxJava 2 types.
     */
    public Api init(String baseUrl, int retryCount, int timeOut, boolean isCache) {
        mBuilder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        mBuilder.client(addClient(retryCount, timeOut, isCache));
        return this;
    }

    public Api build() {
        // Freezes the current builder into mRetrofit; calling init again later has no effect until
        // build runs again.
        mRetrofit = mBuilder.build();
        return this;
    }

    public <T> T getService(Class<T> classApi) {
        // Retrofit creates a proxy implementation of the annotated interface; mRetrofit is null
        // until build has run.
        return mRetrofit.create(classApi);
    }
}
