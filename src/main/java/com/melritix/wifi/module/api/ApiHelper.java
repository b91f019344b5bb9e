package com.melritix.wifi.module.api;

import android.content.Context;

import com.melritix.wifi.base.api.BaseService;
import com.melritix.wifi.base.api.CustomCallback;
import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.base.api.bean.WiFiAuthStatusBean;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.utils.DeviceUtil;
import com.melritix.wifi.utils.WXUtil;

import retrofit2.Response;

public class ApiHelper {
    /**
     * location needs at least two entries or this throws ArrayIndexOutOfBoundsException; location[1]
     * goes ahead of location[0] to match the call's argument order. A null callback is allowed, and
     * results are then dropped.
     */
    public static void queryWiFiAuthStatus(Context context, String sn, String uid, String[] location, final CustomCallback<BaseBean<WiFiAuthStatusBean>> callback) {
        int install = WXUtil.isInstall(context) ? 1 : 0;
        ApiManager.getInitialize(BaseService.class).queryWiFiAuthStatus(DeviceUtil.getMac(), sn, install, uid, location[1], location[0]).enqueue(new CustomCallback<BaseBean<WiFiAuthStatusBean>>(context) {
            @Override
            public void onSuccess(Response<BaseBean<WiFiAuthStatusBean>> response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFail(String result) {
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        });
    }
}
