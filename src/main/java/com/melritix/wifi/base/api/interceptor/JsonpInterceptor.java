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
        // strip the JSONP callback wrapper "callback(...)"
        int headIndex = jsonp.indexOf("(");
        if (headIndex != -1) {
            // Keeps the text between the first "(" and the last character, e.g. "cb({\"a\":1})"
            // gives {"a":1}.
            jsonp = jsonp.substring(headIndex + 1, jsonp.length() - 1);
        }
        return response.newBuilder().body(ResponseBody.create(mediaType, jsonp)).build();
    }
}
