/*
 * Base Retrofit callback that ends each request in onSuccess(Response) or onFail(String), followed
 * by onComplete. A 200 reply with a body succeeds unless it is a BaseBean with a non-zero code; in
 * that case the code is recorded, the message is optionally toasted and onFail gets it. Other HTTP
 * statuses and transport errors go through onFailure. With the lifecycle flag set, a finishing
 * Activity drops the result silently, without onComplete.
 */
package com.melritix.wifi.base.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <p>用来封装retrofit所请求到的数据，对服务器错误进行统一处理</p>
 */
public abstract class CustomCallback<T> implements Callback<T> {

    private WeakReference<Context> mContext;
    private boolean mIsLife = false;//是否过滤Activity生命周期
    private boolean mErrorToast;//是否toast错误提示
    /**
     * Last BaseBean code seen; stays -1 until a 200 reply with a BaseBean body arrives.
     */
    private int mCode = -1;

    public CustomCallback(Context context) {
        this(context, false);
    }

    public CustomCallback(Context context, boolean isLife) {
        // Defaults: lifecycle filtering off, error toasts on.
        this(context, isLife, true);
    }

    public CustomCallback(Context context, boolean isLife, boolean isToast) {
        mContext = new WeakReference<>(context);
        mIsLife = isLife;
        mErrorToast = isToast;
    }

    public int getCode() {
        return mCode;
    }



    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        Context context = mContext.get();
        // Only an Activity can be checked; a collected or non-Activity context lets the callback
        // run.
        if (mIsLife && context != null && context instanceof Activity) {
            if (((Activity) context).isFinishing()) return;
        }
        // raw().code() is the HTTP status; e.g. a 404, or a 200 with no body, goes to onFailure
        // below.
        if (response.raw().code() == 200 && response.body() != null) {
            if (response.body() instanceof BaseBean) {
                mCode = ((BaseBean) response.body()).getCode();
                if (mCode == 0) {
                    onSuccess(response);
                } else {
                    String message = ((BaseBean) response.body()).getMessage();
                    if (!TextUtils.isEmpty(message) && mErrorToast && context != null) {
                        ToastUtil.showToast(context, message);
                    }
                    onFail(((BaseBean) response.body()).getMessage());
                }
            } else {
                onSuccess(response);
            }
        } else {
            onFailure(call, new RuntimeException("response error,detail = " + response.raw().toString()));
            // Returns here because onFailure already calls onComplete.
            return;
        }
        onComplete();
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Context context = mContext.get();
        if (mIsLife && context != null && context instanceof Activity) {
            if (((Activity) context).isFinishing()) return;
        }
        String msg = "";
        if (t instanceof SocketTimeoutException) {
            msg = "服务超时，请稍后再试";
        } else if (t instanceof ConnectException) {

        } else if (t instanceof RuntimeException) {

        }
        // Every error except a socket timeout reaches onFail as "", so subclasses cannot tell
        // those errors apart by message.
        onFail(msg);
        onComplete();
    }

    public abstract void onSuccess(Response<T> response);

    public abstract void onFail(String msg);

    public void onComplete() {
    }

}
