/*
 * Implements AdBussiness by delegating every call to AdHelper, fixing the requested ad size at 500
 * by 600 for both ad requests.
 */
package com.melritix.wifi.ad;

import android.content.Context;

import ixriLio.AdBussiness;

import com.melritix.wifi.base.api.CustomCallback;
import com.melritix.wifi.base.api.SimpleCallBack;
import com.melritix.wifi.base.api.bean.AdBean;
import com.melritix.wifi.base.api.bean.BaseAdBean;
import com.melritix.wifi.base.api.bean.BaseAdBean2;

import java.util.List;

/**
 * 广告业务接口的实现
 */

public class AdBizImpl implements AdBussiness {
    @Override
    public void getAds(Context context, SimpleCallBack<List<BaseAdBean2.PositionsBean>> positionsBeanSimpleCallBack) {
        // The position name and admt "1" are fixed here, so callers of getAds cannot choose the
        // slot.
        AdHelper.requestAds(context,
                "assistant_top_banner_android",
                "1",
                500,
                600,
                positionsBeanSimpleCallBack);

    }

    @Override
    public void getAd(Context context, String adid, String admt, CustomCallback<BaseAdBean<AdBean>> callback) {
        AdHelper.requestAd(context,
                adid,
                admt,
                500,
                600,
                callback);

    }

    @Override
    public void requestUrlListener(Context context, String[] urls) {
        // Passes the tracking URLs straight through; each one is requested once and its result
        // ignored.
        AdHelper.requestUrlListener(context, urls);
    }
}
