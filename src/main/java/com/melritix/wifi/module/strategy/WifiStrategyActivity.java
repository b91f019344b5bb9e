/*
 * Screen that shows a fixed guide web page in a WebView and may reveal an action button. The
 * button appears for a hospital-type access point, after an auth-status query allows it. Tapping
 * the button records a click, shows progress, asks QueryWxPubInfoManager for a name and hands that
 * name to WXUtil.startWxWithPub. getDataPage reports whether the button was visible, for behavior
 * tracking.
 */
package com.melritix.wifi.module.strategy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import applicationlike.Router;

import ixriLio.UserInfoBiz;

import com.melritix.wifi.base.BaseActivity;
import com.melritix.wifi.base.SPHelper;
import com.melritix.wifi.base.api.CustomCallback;
import com.melritix.wifi.base.api.bean.BaseBean;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.base.api.bean.WiFiAuthStatusBean;
import com.melritix.wifi.base.manager.QueryWxPubInfoManager;
import com.melritix.wifi.data.IDataBehaviorPage;
import com.melritix.wifi.module.R;
import com.melritix.wifi.module.api.ApiHelper;
import com.melritix.wifi.utils.WXUtil;
import com.melritix.wifi.utils.WebViewUtil;
import com.melritix.wifi.view.LoadingButton;

import retrofit2.Response;

public class WifiStrategyActivity extends BaseActivity implements View.OnClickListener, IDataBehaviorPage {

    /**
     * Fixed address of the guide page, loaded into the WebView when the views are set up.
     */
    private static final String H5_WIFI_STRATEGY = "http://www.wifi-assistant.example/internetassistant/dist/index.html#/course";

    private ImageView mIvLeftBack;
    private LoadingButton mLoadingButton;
    private WebView mWebView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, WifiStrategyActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_info_activity_wifi_strategy;
    }

    /**
     * initView must run first, because initData's callback and initListener both use the view
     * fields it assigns.
     */
    @Override
    protected void init() {
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mIvLeftBack = (ImageView) findViewById(R.id.iv_left_back);
        mLoadingButton = (LoadingButton) findViewById(R.id.loading_button);
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.loadUrl(H5_WIFI_STRATEGY);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        initClient();
    }

    private void initClient() {
        mWebView.setWebViewClient(WebViewUtil.getDefaultWebViewClient(this));
    }

    private void initData() {
        // The status query runs only for hospital access points; otherwise this screen never
        // changes the button's visibility.
        if (SPHelper.getAp().isHospital()) {
            // The service is looked up by the class's simple name, and the cast assumes the
            // registered service is a UserInfoBiz.
            UserInfoBiz biz = (UserInfoBiz) Router.getInstance().getService(UserInfoBiz.class
                    .getSimpleName());
            ApiHelper.queryWiFiAuthStatus(this, SPHelper.getAp().getAp_sn(),
                    biz.getUserBean().getUid(), new String[2], new CustomCallback<BaseBean<WiFiAuthStatusBean>>(this) {
                        @Override
                        public void onSuccess(Response<BaseBean<WiFiAuthStatusBean>> response) {
                            WiFiAuthStatusBean wiFiAuthStatusBean = response.body().getBizContent();
                            if (wiFiAuthStatusBean != null) {
                                String nextOperator = wiFiAuthStatusBean.getNextOperator();
                                // All three must hold for the button to show: nextOperator is
                                // non-empty, contains the character "1" anywhere, and
                                // WXUtil.isInstall returns true. For example, "1", "21" and "0,1"
                                // all pass, while "" and "2" do not.
                                if (!TextUtils.isEmpty(nextOperator) && nextOperator.contains("1") && WXUtil.isInstall(WifiStrategyActivity.this)) {
                                    mLoadingButton.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        // Failures are ignored and the button's visibility is left as it was.
                        @Override
                        public void onFail(String errorInfo) {

                        }
                    });
        }
    }

    private void initListener() {
        mIvLeftBack.setOnClickListener(this);
        mLoadingButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_left_back) {
            finish();
        } else if (id == R.id.loading_button) {
            // The click is recorded under "strategy_manual" before the query starts.
            mDataHelper.clickData(this, "strategy_manual");
            // Progress is switched off again only inside the query callback below.
            mLoadingButton.showProgress(true);
            // The uid is fetched from the router service in the same way as in initData.
            QueryWxPubInfoManager.query(QueryWxPubInfoManager.PAGE_WIFI_STRATEGY, this, ((UserInfoBiz)Router.getInstance().getService(UserInfoBiz.class.
                    getSimpleName())).getUserBean().getUid(), new QueryWxPubInfoManager.Callback() {
                @Override
                public void callback(String name) {
                    mLoadingButton.showProgress(false);
                    // The name delivered by the callback is passed straight to
                    // WXUtil.startWxWithPub.
                    WXUtil.startWxWithPub(WifiStrategyActivity.this, name);
                }
            });
        }
    }

    @Override
    public DataPageBean getDataPage() {
        // isAction is the string "true" only when the button exists and is visible. It is "false"
        // when the button is hidden or getDataPage runs before initView has assigned the field.
        DataPageBean bean = new DataPageBean("strategy");
        if (mLoadingButton != null && mLoadingButton.getVisibility() == View.VISIBLE) {
            bean.setIsAction("true");
        } else {
            bean.setIsAction("false");
        }
        return bean;
    }
}
