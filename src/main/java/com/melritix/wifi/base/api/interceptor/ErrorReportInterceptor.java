/*
 * OkHttp interceptor that passes each request through unchanged and reports failures to
 * DataHelper.uploadErrorLog along with the request URL.
 */
package com.melritix.wifi.base.api.interceptor;

import com.melritix.wifi.data.DataHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 上报失败的请求（网络异常或HTTP错误码）
 */
public class ErrorReportInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            DataHelper.uploadErrorLog(request.url().toString(), e.toString());
            // Rethrown after reporting so the call still fails for its caller.
            throw e;
        }
        // Non-2xx responses are reported as code and message, for example "404 Not Found", but are
        // still returned unchanged.
        if (!response.isSuccessful()) {
            DataHelper.uploadErrorLog(request.url().toString(), response.code() + " " + response.message());
        }
        return response;
    }
}
