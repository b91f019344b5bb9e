/*
 * OkHttp interceptor that repeats a request after an IOException until the retry budget is spent,
 * then rethrows the last exception.
 */
package com.melritix.app.toolkit.api.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 重试拦截器：请求因网络异常失败时最多再请求retryCount次
 */
public class RetryInterceptor implements Interceptor {
    private int mRetryCount;

    public RetryInterceptor(int retryCount) {
        mRetryCount = retryCount;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Example: retryCount 2 allows tries 0, 1 and 2, three calls in all, while retryCount 0 or
        // below makes one call. Any returned response ends the loop whatever its HTTP status.
        for (int tried = 0; ; tried++) {
            try {
                return chain.proceed(chain.request());
            } catch (IOException e) {
                if (tried >= mRetryCount) {
                    throw e;
                }
            }
        }
    }
}
