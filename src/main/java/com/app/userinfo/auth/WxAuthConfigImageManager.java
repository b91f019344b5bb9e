/*
 * Fetches the whole list of config image entries and passes those whose application value matches
 * a source key to a caller's callback. The request is enqueued asynchronously through
 * CustomCallback, and the callback receives null on failure or when the list is null or empty.
 */
package com.app.userinfo.auth;

import android.content.Context;

import com.melritix.wifi.base.api.BaseService;
import com.melritix.wifi.base.api.CustomCallback;
import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.base.api.bean.WxAuthConfigImgBean;
import com.melritix.wifi.base.manager.ApiManager;

import java.util.List;

import retrofit2.Response;

public class WxAuthConfigImageManager {

    /**
     * These values are compared with each entry's getApplication() inside query.
     */
    public static final String SOURCE_UPSPEED = "upSpeed";
    public static final String SOURCE_AUTH = "auth";
    public static final String SOURCE_STRATEGY = "strategy";

    public interface Callback {
        void callback(WxAuthConfigImgBean bean);
    }


    /**
     * The callback may run zero, one or several times: once per matching entry, and not at all
     * when a non-empty list has no match. With a null callback the reply is read but nothing is
     * reported.
     */
    public static void query(String source, Context context, final Callback callback) {
        ApiManager.getInitialize(BaseService.class)
                .queryConfigImgUrl()
                .enqueue(new CustomCallback<BaseBean<List<WxAuthConfigImgBean>>>(context) {
                    @Override
                    public void onSuccess(Response<BaseBean<List<WxAuthConfigImgBean>>> response) {
                        List<WxAuthConfigImgBean> beans = response.body().getBizContent();
                        if (beans != null && beans.size() > 0 && callback != null) {
                            for (int i = 0; i < beans.size(); i++) {
                                WxAuthConfigImgBean bean = beans.get(i);
                                if (bean.getApplication().equals(source)) {
                                    callback.callback(bean);
                                }
                            }
                        } else if (callback != null) {
                            callback.callback(null);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                });
    }

}
