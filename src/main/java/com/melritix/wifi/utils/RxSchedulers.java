/*
 * Provides a Single transformer, used with compose(), that subscribes on the IO scheduler and
 * delivers results on the Android main thread.
 */
package com.melritix.wifi.utils;

import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {

    public static <T> SingleTransformer<T, T> io_main() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
