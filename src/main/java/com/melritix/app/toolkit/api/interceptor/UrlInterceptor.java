/*
 * Sends requests to another server chosen per request. The first value of the Api.URL_KEY header
 * is looked up in the MultipleDNSInfo map, and that entry's scheme, host, port and base path
 * replace those of the request URL. Requests without the header, or without a usable map, go
 * through with their original URL.
 */
package com.melritix.app.toolkit.api.interceptor;

import android.text.TextUtils;

import com.melritix.app.toolkit.api.Api;
import com.melritix.app.toolkit.api.bean.MultipleDNSInfo;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 自定义拦截器
 */

public class UrlInterceptor implements Interceptor {

    private MultipleDNSInfo mMultipleDNSInfo;

    public UrlInterceptor(MultipleDNSInfo multipleDNSInfo) {
        mMultipleDNSInfo = multipleDNSInfo;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // Only the first header value is used; any further values are ignored.
        List<String> headerValues = request.headers(Api.URL_KEY);
        if (headerValues != null && headerValues.size() > 0) {
            // The header is only an internal marker; this removal takes effect only if the builder
            // is turned into a new request below.
            builder.removeHeader(Api.URL_KEY);
            //值
            String headerValue = headerValues.get(0);
            if (mMultipleDNSInfo != null &&
                    mMultipleDNSInfo.getDNSMap() != null &&
                    mMultipleDNSInfo.getDNSMap().size() > 0) {
                // The header value is the key into the DNS map, and the mapped string is parsed as
                // the replacement base URL.
                HttpUrl nPathHttpUrl = HttpUrl.parse(mMultipleDNSInfo.getDNSMap().get(headerValue));
                HttpUrl httpUrl = request.url();
                String filter = mMultipleDNSInfo.getFilter();
                String paths = httpUrl.encodedPath();
                if (!TextUtils.isEmpty(filter)) {
                    // Everything in the path up to and including the filter is cut off. For
                    // example, the path /api/v1/user with the filter /api becomes /v1/user.
                    paths = paths.substring(paths.indexOf(filter) + filter.length());
                }
                String newPath = nPathHttpUrl.encodedPath();
                if (!TextUtils.isEmpty(newPath)) {
                    // The base URL's path is put in front of the remaining path, so a mapped base
                    // path of /gw turns /v1/user into /gw/v1/user.
                    paths = newPath + paths;
                }
                //在原始url上替换scheme、host、port和path
                httpUrl = httpUrl.newBuilder()
                        .scheme(nPathHttpUrl.scheme())
                        .host(nPathHttpUrl.host())
                        .port(nPathHttpUrl.port())
                        .encodedPath(paths)
                        .build();
                // Query parameters and the other parts of the original URL are kept; only scheme,
                // host, port and path change.
                builder.url(httpUrl);
                request = builder.build();
            }
        }
        return chain.proceed(request);
    }
}
