/*
 * Ad service contract: register listened URLs, fetch one ad by adid and admt into a
 * CustomCallback, and fetch ad positions into a SimpleCallBack.
 */
package ixriLio;

import android.content.Context;

import com.melritix.wifi.base.api.CustomCallback;
import com.melritix.wifi.base.api.SimpleCallBack;
import com.melritix.wifi.base.api.bean.AdBean;
import com.melritix.wifi.base.api.bean.BaseAdBean;
import com.melritix.wifi.base.api.bean.BaseAdBean2;

import java.util.List;

public interface AdBussiness {

    void requestUrlListener(Context context, String[] urls);

    void getAd(final Context mContext, String adid, String admt, final CustomCallback<BaseAdBean<AdBean>> customCallback);

    void getAds(Context context,SimpleCallBack<List<BaseAdBean2.PositionsBean>> simpleCallBack);
}
