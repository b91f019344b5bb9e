/*
 * Wraps a Retrofit callback so subclasses get onSuccess, onFail and onComplete instead of raw
 * responses. onResponse treats an HTTP 200 with a non-null body as success, except when the body
 * is a BaseMallBean whose code is non-zero; in that case it shows the server message as a toast
 * and calls onFail. Any other response is passed to onFailure, which turns a socket timeout into a
 * hint string and then calls onFail and onComplete. When built with isLife true and an Activity
 * context that is finishing, both paths return without calling any subclass hook.
 */
package com.melritix.app.module.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.melritix.app.module.mall.api.bean.BaseMallBean;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class CustomCallback<T> implements Callback<T> {

    /**
     * When true, results are dropped once the owning Activity is finishing.
     */
    private boolean mIsLife = false;
    /**
     * Held weakly so a pending request does not keep the Context alive; get() may return null,
     * which skips both the finishing check and the toast.
     */
    private WeakReference<Context> mContext;
    /**
     * Stays -1 until a BaseMallBean body is read, and is left unchanged for other body types and
     * for failures.
     */
    private int mCode = -1;

    public CustomCallback(Context context, boolean isLife) {
        mContext = new WeakReference<>(context);
        mIsLife = isLife;
    }

    public CustomCallback(Context context) {
        this(context, false);
    }

    public int getCode() {
        return mCode;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        Context context = mContext.get();
        if (mIsLife && context != null && context instanceof Activity) {
            if (((Activity) context).isFinishing()) {//如果销毁了,则不需要进行http的回调
                return;
            }
        }
        // Only an exact 200 counts, so a 204 or other 2xx goes down the failure branch.
        if (response.raw().code() == 200 && response.body() != null) {
            if (response.body() instanceof BaseMallBean) {
                mCode = ((BaseMallBean) response.body()).getCode();
                // A business code of 0 means success; any other value is a server-side rejection
                // even though the HTTP call worked.
                if (mCode == 0) {
                    onSuccess(response);
                } else {
                    String whyFailed = ((BaseMallBean) response.body()).getMessage();
                    if (!TextUtils.isEmpty(whyFailed) && context != null) {
                        Toast.makeText(context, whyFailed, Toast.LENGTH_SHORT).show();
                    }
                    onFail(((BaseMallBean) response.body()).getMessage());
                    try {
                        String url = response.raw().networkResponse().request().url().url().toString();
                    } catch (NullPointerException e) {
                        e.fillInStackTrace();
                    }
                }

            } else {
                onSuccess(response);
            }
        } else {
            // Wrapped in a RuntimeException, so onFail receives an empty hint; onFailure also
            // runs onComplete.
            onFailure(call, new RuntimeException("response error,detail = " + response.raw().toString()));
            return;
        }
        // Runs after either onSuccess or onFail on this path, but not when the finishing-Activity
        // check returned early.
        onComplete();
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        try {
            String url = call.request().url().url().toString();//报错时请求的链接
        } catch (NullPointerException e) {
            e.fillInStackTrace();
        }
        Context context = mContext.get();
        if (mIsLife && context != null && context instanceof Activity) {
            if (((Activity) context).isFinishing()) {//如果销毁了,则不需要进行http的回调
                return;
            }
        }
        // Stays empty for ConnectException, RuntimeException and any other Throwable, so onFail
        // gets a non-empty reason only on timeout.
        String hint = "";
        if (t instanceof SocketTimeoutException) {//网络超时
            hint = "服务超时，请稍后再试";
        } else if (t instanceof ConnectException) {//连接错误
        } else if (t instanceof RuntimeException) {//运行时错误
        }
        onFail(hint);
        onComplete();
    }

    public abstract void onSuccess(Response<T> response);

    public abstract void onFail(String reason);

    /**
     * Subclass hook with an empty default, called last on both the response and the failure path.
     */
    public void onComplete() {
    }

}
