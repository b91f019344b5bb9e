/*
 * Creates RxCache providers that keep their data as Gson-serialized files in an ApiCache directory
 * under the app cache directory. ApiCache.init must have stored a context first; Api.init(Context)
 * does this, and getInitialize then returns the lazily created shared instance.
 */
package com.melritix.app.toolkit.api.cache;

import android.content.Context;

import io.rx_cache2.internal.RxCache;
import io.victoralbertos.jolyglot.GsonSpeaker;

import java.io.File;

public class ApiCache {
    private static Context mContext;
    private static ApiCache mApiCache;

    public static void init(Context context) {
        mContext = context;
    }

    public static ApiCache getInitialize() {
        if (mApiCache == null) {
            mApiCache = new ApiCache();
        }
        return mApiCache;
    }

    private ApiCache() {
    }

    /**
     * Each call builds a new RxCache over the same directory, so providers from separate calls
     * share stored data on disk.
     */
    public <T> T getService(Class<T> classApi) {
        File cacheDirectory = new File(mContext.getCacheDir(), "ApiCache");
        if (!cacheDirectory.exists()) {
            // The directory is created on demand so persistence has a place to write; the result
            // of mkdirs is not checked.
            cacheDirectory.mkdirs();
        }
        return new RxCache
                .Builder()
                .useExpiredDataIfLoaderNotAvailable(true)
                .persistence(cacheDirectory, new GsonSpeaker())
                .using(classApi);
    }
}
