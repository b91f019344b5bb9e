/*
 * Pairs the wifi list screen's view with its presenter. The presenter starts the network requests
 * and the bookkeeping on the list, and the view gets one callback for each outcome, mostly as
 * success and fail pairs. The view lets the presenter drive what is on screen: loading, list,
 * empty page, error page and reward display.
 */
package com.melritix.wifi.module;

import com.melritix.app.toolkit.mvp.BasePresenter;
import com.melritix.app.toolkit.mvp.BaseView;
import com.melritix.wifi.base.api.bean.WiFiAuthStatusBean;
import com.melritix.wifi.module.bean.WifiBean;

import java.util.List;

/**
 * 首页面
 *
 */
public class WifiListContract {

    /**
     * This interface is package-private, so only types in this package can implement it. The
     * presenter hands itself over through setPresenter from its constructor, so an implementation
     * must be ready to take it then.
     */
    interface View extends BaseView<Presenter> {

        /**
         * 显示加载动画
         */
        void showLoading();

        /**
         * 显示wifi数据
         *
         * @param list
         */
        void showWifiList(List<WifiBean> list);

        /**
         * 显示无数据页面
         */
        void showWifiEmpty();

        /**
         * 显示异常页面
         */
        void showWifiError();

        /**
         * 刷新数据
         */
        void refreshComplete();

        /**
         * 显示红包
         */
        void showGetMoney(int value);

        /**
         * 请求ap成功
         */
        void requestApSuccess();

        /**
         * 请求ap失败
         */
        void requestApFail();

        /**
         * 请求mac成功
         */
        void requestMacSuccess();

        /**
         * 请求mac失败
         */
        void requestMacFail();

        /**
         * 请求历史红包成功
         *
         * @param response
         */
        void requestWiFiAuthStatusSuccess(WiFiAuthStatusBean response);

        /**
         * 请求历史红包失败
         */
        void requestWiFiAuthStatusFail();

        /**
         * 切换网络成功
         */
        void switchNetworkSuccess();


    }

    /**
     * In the implementation, loadWifiList fills the list that isListWifi later searches, and
     * resetItemType marks only the first and last rows. switchNetwork reports through
     * switchNetworkSuccess on both success and failure. onAudit also sends the AP serial and MAC
     * saved by the earlier requests.
     */
    public interface Presenter extends BasePresenter {

        /**
         * 加载wifi列表
         */
        void loadWifiList(String hospitalId);

        /**
         * 刷新item显示样式
         *
         * @param list
         */
        void resetItemType(List<WifiBean> list);

        /**
         * 请求ap
         */
        void requestAp();

        /**
         * 请求mac
         */
        void requestMac();

        /**
         * 请求历史红包
         *
         * @param sn
         */
        void queryWiFiAuthStatus(String sn, String[] location);

        /**
         * 切换网络
         *
         * @param ssid
         */
        void switchNetwork(String ssid);

        /**
         * 审核成功还是失败
         *
         * @param operateid 账号
         * @param pass      是否通过1 通过
         */
        void onAudit(String operateid, String pass);

        /**
         * 判断连接的wifi是否在列表中
         * @param wifiName
         * @return
         */
        boolean isListWifi(String wifiName);
    }

}
