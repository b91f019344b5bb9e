/*
 * Drives the wifi list screen. loadWifiList fetches one delimited SSID string, splits it into
 * WifiBean rows kept in mWifiList, and hands the view a copy; isListWifi later matches names
 * against that same list. requestAp, requestMac and queryWiFiAuthStatus each store what they get
 * (AP, MAC, phone), tell the view, and post a WifiConnectEvent, which carries null on failure.
 * switchNetwork and onAudit read the stored MAC and AP, so they depend on requestMac and requestAp
 * having run first. Every request is asynchronous through enqueue callbacks.
 */
package com.melritix.wifi.module;

import android.content.Context;
import android.text.TextUtils;

import applicationlike.Router;

import ixriLio.UserInfoBiz;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melritix.wifi.base.SPHelper;
import com.melritix.wifi.base.api.BaseService;
import com.melritix.wifi.base.api.CustomCallback;
import com.melritix.wifi.base.api.bean.ApBean;
import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.base.api.bean.WiFiAuthStatusBean;
import com.melritix.wifi.base.manager.ApiManager;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.module.api.ApiHelper;
import com.melritix.wifi.module.api.WifiService;
import com.melritix.wifi.module.api.bean.MacBean;
import com.melritix.wifi.module.bean.WifiBean;
import com.melritix.wifi.module.event.WiFiAuthStatusSuccessEvent;
import com.melritix.wifi.module.event.WifiConnectEvent;
import com.melritix.wifi.module.utils.CollectionUtils;
import com.melritix.wifi.utils.DeviceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class WifiListPresenter implements WifiListContract.Presenter {

    private static final String TAG = "WifiListPresenter";


    private Context mContext;

    private WifiListContract.View mView;

    /**
     * Holds the rows of the last successful load and survives a failed reload, so a failure still
     * shows the earlier rows.
     */
    private List<WifiBean> mWifiList = new ArrayList<>();

    /**
     * Used as the split separator, which String.split reads as a regular expression.
     */
    private String mSymbol;


    public WifiListPresenter(Context context, WifiListContract.View homeView, String symbol) {
        mContext = context;
        mView = homeView;
        mSymbol = symbol;

        mView.setPresenter(this);
    }

    @Override
    public void loadWifiList(String hospitalId) {
        ApiManager.getInitialize(WifiService.class).getHospitalSSIDList(hospitalId)
                .enqueue(new CustomCallback<BaseBean<String>>(mContext, true) {
                    @Override
                    public void onSuccess(Response<BaseBean<String>> response) {
                        String ssid = response.body().getBizContent();
                        filterData(ssid);

                        mView.refreshComplete();

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // On failure the view gets the rows of the previous load if there are any,
                        // and the error page otherwise.
                        showContent(mWifiList);
                        mView.refreshComplete();
                    }
                });
    }

    /**
     * 根据后台接口返回数据类型进行相应处理
     *
     * @param ssid
     */
    private void filterData(String ssid) {
        // An empty answer empties mWifiList too, so isListWifi matches no names of an earlier load.
        if(StringUtils.isEmpty(ssid)) {
            mWifiList.clear();
            mView.showWifiEmpty();
        }else {
            // Trailing empty parts are dropped. With separator "," the input "A,B," gives two
            // rows, while "," alone gives none, which ends on the error page rather than the empty
            // page.
            String []str = ssid.split(mSymbol);
            int count = str.length;
            mWifiList.clear();
            for(int i = 0; i < count; i++) {
                WifiBean bean = new WifiBean(str[i]);
                // Each load builds fresh beans, all unconnected, so no state from an earlier list
                // carries over.
                bean.setState(WifiBean.STATUS_UNCONNECT);
                mWifiList.add(bean);
            }
            resetItemType(mWifiList);
            showContent(mWifiList);
        }
    }


    private void showContent(List<WifiBean> list) {
        if (CollectionUtils.isNullOrEmpty(list)) {
            mView.showWifiError();
        } else {
            // The view gets its own list object, so a later clear of mWifiList does not empty what
            // is on screen. The beans themselves are shared.
            List<WifiBean> newList = new ArrayList<>();
            newList.addAll(list);
            mView.showWifiList(newList);
        }
    }

    @Override
    public void resetItemType(List<WifiBean> list) {
        if(CollectionUtils.isNullOrEmpty(list)) {
            return;
        }
        int count = list.size();
        // Only the ends are marked. For three rows the types are START, unchanged, END; for two
        // they are START and END.
        if(count == 1){
            list.get(0).setItemType(WifiBean.ITEM_TYPE_ONE);
        }else {
            list.get(0).setItemType(WifiBean.ITEM_TYPE_START);
            list.get(count - 1).setItemType(WifiBean.ITEM_TYPE_END);
        }
    }


    @Override
    public void requestAp() {
        ApiManager.getInitialize(WifiService.class).getAp()
                .enqueue(new CustomCallback<ResponseBody>(mContext, true) {
                    @Override
                    public void onSuccess(Response<ResponseBody> response) {
                        try {
                            String result = new String(response.body().string());
                            // Gson returns null for an empty body. Then null is saved, the view
                            // still hears success, and no event is posted.
                            ApBean ap = new Gson().fromJson(result, ApBean.class);
                            SPHelper.saveAp(ap);

                            mView.requestApSuccess();

                            // An AP that is not a hospital one posts the connect event at once
                            // with an empty status bean. For a hospital AP nothing is posted here.
                            if (ap != null && !ap.isHospital()) {
                                EventBusManager.postStickyEvent(new WifiConnectEvent(new WiFiAuthStatusBean()));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            mView.requestApFail();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            mView.requestApFail();
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // Clears the saved AP, so code that reads SPHelper.getAp() afterwards sees
                        // null.
                        SPHelper.saveAp(null);
                        mView.requestApFail();
                        EventBusManager.postStickyEvent(new WifiConnectEvent(null));
                    }
                });
    }

    @Override
    public void requestMac() {
        ApiManager.getInitialize(WifiService.class).getMac()
                .enqueue(new CustomCallback<ResponseBody>(mContext, true) {
                    @Override
                    public void onSuccess(Response<ResponseBody> response) {
                        try {
                            String result = new String(response.body().string());
                            MacBean mac = new Gson().fromJson(result, MacBean.class);
                            // A missing MAC, like an unreadable reply, goes the failure way.
                            if (mac == null || TextUtils.isEmpty(mac.getMac())) {
                                onFail("");
                                return;
                            }
                            // The MAC is stored before the view hears success, so later calls that
                            // read DeviceUtil.getMac see it.
                            DeviceUtil.saveMac(mac.getMac());

                            mView.requestMacSuccess();

                            DataHelper.dataUserLog(mContext);

                        } catch (IOException | JsonSyntaxException e) {
                            e.printStackTrace();
                            onFail("");
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        mView.requestMacFail();
                        EventBusManager.postStickyEvent(new WifiConnectEvent(null));
                    }
                });
    }


    @Override
    public void queryWiFiAuthStatus(String sn, String[] location) {
        // The user service is found by the class's simple name, and its uid is sent with the
        // query.
        UserInfoBiz userInfoBiz = (UserInfoBiz) Router.getInstance().getService(UserInfoBiz.class.getSimpleName());

        ApiHelper.queryWiFiAuthStatus(mContext, sn, userInfoBiz.getUserBean().getUid(), location,
                new CustomCallback<BaseBean<WiFiAuthStatusBean>>(mContext, true) {
                    @Override
                    public void onSuccess(Response<BaseBean<WiFiAuthStatusBean>> response) {
                        WiFiAuthStatusBean bean = response.body().getBizContent();

                        if (bean != null) {
                            // The phone is saved only when it is not blank, so an earlier saved
                            // phone is not overwritten with an empty one.
                            if (!TextUtils.isEmpty(bean.getPhone())) {
                                SPHelper.savePhone(bean.getPhone());
                            }

                            mView.requestWiFiAuthStatusSuccess(bean);

                            EventBusManager.postEvent(new WiFiAuthStatusSuccessEvent());
                        }
                        // This event is posted even when the body has no bean. In that case it
                        // carries null and the view gets no callback.
                        EventBusManager.postStickyEvent(new WifiConnectEvent(bean));
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        mView.requestWiFiAuthStatusFail();
                        EventBusManager.postStickyEvent(new WifiConnectEvent(null));
                    }
                });
    }

    @Override
    public void switchNetwork(String ssid) {
        ApiManager.getInitialize(WifiService.class).switchNetwork(DeviceUtil.getMac(), ssid)
                .enqueue(new CustomCallback<BaseBean>(mContext, true) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {
                        mView.switchNetworkSuccess();
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        mView.switchNetworkSuccess();
                    }
                });
    }

    @Override
    public void onAudit(String uid, String result) {
        // Reads the AP serial saved by requestAp and the MAC saved by requestMac, so those
        // requests must have succeeded first. Both outcomes are ignored.
        ApiManager.getInitialize(BaseService.class).audit(uid, SPHelper.getAp().getAp_sn(), DeviceUtil.getMac(), result)
                .enqueue(new CustomCallback<BaseBean>(mContext) {
                    @Override
                    public void onSuccess(Response<BaseBean> response) {

                    }

                    @Override
                    public void onFail(String errorMsg) {

                    }
                });
    }

    @Override
    public boolean isListWifi(String wifiName) {
        if (CollectionUtils.isNullOrEmpty(mWifiList)) {
            return false;
        }

        boolean isExist = false;
        int count = mWifiList.size();
        for (int i = 0; i < count; i++) {
            // The match is exact and case-sensitive against names from the last successful load.
            if (wifiName.equals(mWifiList.get(i).getWifiName())) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    @Override
    public void start() {
    }
}
