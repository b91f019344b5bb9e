package com.melritix.wifi.base.api.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Rewrites each response's body, unwrapping a JSONP callback so later stages see the bare payload.
 */
public class JsonpInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        MediaType mediaType = responseBody.contentType();
        // string() consumes the body, so the response must be rebuilt below with a new body from
        // this text.
        String jsonp = responseBody.string();
        // strip the JSONP callback wrapper "callback(...)", with or without a closing ";"; plain
        // JSON, which has no callback name before its first "(", stays as it is
        String wrapped = jsonp.trim().replaceFirst(";$", "").trim();
        int headIndex = wrapped.indexOf("(");
        if (headIndex != -1 && wrapped.endsWith(")") && wrapped.substring(0, headIndex).trim().matches("[\\w.$]+")) {
            // Keeps the text between the first "(" and the last ")", e.g. "cb({\"a\":1});"
            // gives {"a":1}.
            jsonp = wrapped.substring(headIndex + 1, wrapped.length() - 1);
        }
        return response.newBuilder().body(ResponseBody.create(mediaType, jsonp)).build();
    }
}
