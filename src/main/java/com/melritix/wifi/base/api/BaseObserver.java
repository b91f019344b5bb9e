/*
 * Adapts an RxJava Single to a SimpleCallBack. Subscribing shows an optional dialog, and success
 * or error dismisses it and forwards the outcome. A BaseBean result counts as success only when
 * its code is 0; any other code toasts the server message and reports a failure. The dialog is
 * touched only while the weakly held context is a live Activity.
 */
package com.melritix.wifi.base.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.utils.ToastUtil;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import io.reactivex.SingleObserver;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class BaseObserver<T> implements SingleObserver<T> {
    private Dialog mDialog;
    private WeakReference<Context> mContext;
    private SimpleCallBack<T> mCallBack;


    public BaseObserver(@NonNull Context context, @Nullable SimpleCallBack<T> back) {
        this(context, null, back);
    }

    public BaseObserver(@NonNull Context context, @Nullable Dialog dialog, @Nullable SimpleCallBack<T> back) {

        // Held weakly so a pending request does not keep the screen alive; each use re-reads it
        // and may get null.
        mContext = new WeakReference<>(context);
        mDialog = dialog;
        mCallBack = back;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (canShow()) {
            mDialog.show();
        }
    }

    @Override
    public void onSuccess(T o) {
        try {
            if (canShow()) {
                mDialog.dismiss();
            }
            if (null != mCallBack) {
                if (o instanceof BaseBean) {
                    // Code 0 is success; e.g. code 1 with message "x" toasts "x" and then calls
                    // onFailure.
                    if (((BaseBean) o).getCode() == 0) {
                        mCallBack.onSuccess(o);
                    } else {
                        String message = ((BaseBean) o).getMessage();
                        if (!TextUtils.isEmpty(message))
                            ToastUtil.showToast(mContext.get(), message);
                        mCallBack.onFailure(new Exception(""));
                    }
                } else {
                    mCallBack.onSuccess(o);
                }
            }
        } catch (Exception e) {
            // Anything thrown by the callback, including its onSuccess, ends in onError, so the
            // callback then receives onFailure.
            onError(e);
        }

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (e instanceof IOException) {

        } else if (e instanceof HttpException) {

        }
        if (canShow()) {
            mDialog.dismiss();
        }
        if (mCallBack != null) {
            mCallBack.onFailure(e);
        }
    }

    private boolean canShow() {
        return null != mDialog && isActivityAlive();
    }

    private boolean isActivityAlive() {
        Context context = mContext.get();
        // False for a non-Activity context such as an application context, so the dialog is then
        // neither shown nor dismissed.
        return context != null && (context instanceof Activity) && !((Activity) context).isFinishing();
    }
}
