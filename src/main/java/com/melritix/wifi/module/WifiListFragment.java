/*
 * Shows nearby Wi‑Fi networks, with the connected one pulled out of the list into the header view,
 * and starts connection attempts through ConnectActivity. init finds the views, sets up the
 * adapter, listeners and presenter, then registers a network broadcast receiver and EventBus;
 * scanWifiResult joins the scanned SSIDs into one string for the presenter, which answers through
 * the view callbacks such as showWifiList, showWifiEmpty and refreshComplete. mCurrWifi, the
 * adapter's data and the status view are shared by the scan, connect and event handlers, and each
 * handler keeps the header, list and empty-state view in line with the real connection. Guides and
 * the permission request are queued in QueueManager and move it on with manager.next(); the footer
 * banner shows loaded ads or a single placeholder, depending on connection and auth status.
 */
package com.melritix.wifi.module;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import applicationlike.Router;

import ixriLio.AdBussiness;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melritix.wifi.base.BaseFragment;
import com.melritix.wifi.base.SPHelper;
import com.melritix.wifi.base.api.SimpleCallBack;
import com.melritix.wifi.base.api.bean.AdBean;
import com.melritix.wifi.base.api.bean.BaseAdBean2;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.base.api.bean.OperationAdBean;
import com.melritix.wifi.base.api.bean.WiFiAuthStatusBean;
import com.melritix.wifi.base.manager.ActivityShowManager;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.bean.UserInfoSp;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.data.IDataBehaviorPage;
import com.melritix.wifi.dialog.LoadingDialog;
import com.melritix.wifi.event.BackgroundEvent;
import com.melritix.wifi.event.ForegroundEvent;
import com.melritix.wifi.manager.QueueManager;
import com.melritix.wifi.module.bean.WifiBean;
import com.melritix.wifi.module.connect.ConnectActivity;
import com.melritix.wifi.module.event.GuideListRefreshEvent;
import com.melritix.wifi.module.event.HeadGuideEvent;
import com.melritix.wifi.module.event.VersionCheckEvent;
import com.melritix.wifi.module.event.WifiConnectEvent;
import com.melritix.wifi.module.event.WifiConnectStateEvent;
import com.melritix.wifi.module.event.WifiEnabledEvent;
import com.melritix.wifi.module.receiver.NetWorkChangeReceiver;
import com.melritix.wifi.module.utils.CollectionUtils;
import com.melritix.wifi.module.view.WifiFooterView;
import com.melritix.wifi.module.view.WifiHeadView;
import com.melritix.wifi.module.view.WifiStatusView;
import com.melritix.wifi.utils.DialogUtil;
import com.melritix.wifi.utils.DisplayUtil;
import com.melritix.wifi.utils.HighLightUtil;
import com.melritix.wifi.utils.LocationUtil;
import com.melritix.wifi.utils.ToastUtil;
import com.melritix.wifi.view.MyNestedScrollView;
import com.melritix.wifi.web.WebViewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import event.ChangeMineTab;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhy.com.highlight.interfaces.HighLightInterface;

/**
 * WiFi列表fragment
 *
 */

public class WifiListFragment extends BaseFragment implements WifiListContract.View, IDataBehaviorPage {

    /**
     * Request code for ConnectActivity; onActivityResult clears the launch guard only when a
     * result carries this code together with RESULT_OK.
     */
    public static final int REQUEST_CODE = 999;
    /**
     * SSID text treated as "no usable network": resetWifi clears mCurrWifi for it, and disconnect
     * events whose extra info contains it are ignored.
     */
    public static final String UN_KNOWN_SSID = "unknown ssid";


    /**
     * Checked in init and requested in checkPermissions; when granted, the connection check and
     * the scan run again.
     */
    private static final String[] LOCATION_PERMISSIONS =
            {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private RecyclerView mRecyclerView;

    private WifiFooterView mFooterView;

    private WifiAdapter mAdapter;

    private WifiHeadView mHeadView;

    private NetWorkChangeReceiver mNetWorkChangeReceiver;

    private WifiStatusView mStatusView;

    /**
     * Time of the last scan that got past the Wi‑Fi enabled check; scanWifiResult ignores calls
     * within 1000 ms of it.
     */
    private long mRequestTime;

    /**
     * The connected network: removed from the list and shown in the header. Null means not
     * connected or SSID unknown, which also drives the placeholder banner in resetBanner.
     */
    private WifiBean mCurrWifi;

    /**
     * Network the user tapped; kept until a WifiBean event reports the outcome, then cleared once
     * mCurrWifi is known.
     */
    private WifiBean mClickWifi;

    /**
     * Guard so ConnectActivity is launched at most once at a time; set in startConnect and cleared
     * only by a RESULT_OK reply to REQUEST_CODE.
     */
    private boolean isConnectActivityExist = false;

    /**
     * Last network reported as disconnected, with its name unquoted by wifiNameFormat.
     */
    private WifiBean mDisConnectedWifi;

    private WifiListContract.Presenter mPresenter;

    private SmartRefreshLayout refreshLayout;

    /**
     * Time of the last tap on a list item, used to work out the connection duration in the
     * wifi_click record.
     */
    private long mConnectTime;

    private Toolbar mTlTitle;
    private MyNestedScrollView scrollView;

    /**
     * Highlight for the list guide; cleared before every status change and when the app goes to
     * the background.
     */
    private HighLightUtil mLightUtil;
    public TextView mTvUnload;
    public TextView mTvTitleAction;

    private TextView mTvWifiName2;
    private ImageView mIvGetCash1;
    private ImageView mIvGetCash2;
    private ImageView mIvRed;
    private ImageView mIvRed1;
    private ImageView mIvRed2;

    private ImageView parallax;
    /**
     * Pull offset (halved) and clamped scroll position; the parallax image and the unload label
     * are moved by mOffset - mScrollY, so both effects add up. Example: pulled 120 px gives
     * mOffset 60; scrolled 40 px gives translationY 20.
     */
    private int mOffset = 0;
    private int mScrollY = 0;

    private ImageView mIvOperation;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wifi_list_layout;
    }

    /**
     * The receiver is registered on mContext and EventBus on this fragment; onDestroyView undoes
     * both, so the two must stay paired.
     */
    private void initRegister() {
        mNetWorkChangeReceiver = new NetWorkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mNetWorkChangeReceiver, filter);
        EventBusManager.register(this);
    }

    @Override
    protected void init() {
        // Order matters: views must be found before initViews uses them, the adapter exists before
        // initListener attaches to it, and the presenter is set in initData before the receiver
        // and events that call mPresenter are registered. The permission request comes last and is
        // only queued when location is not granted.
        findViews();
        initViews();
        initListener();
        initData();
        initRegister();
        if (!PermissionUtils.isGranted(LOCATION_PERMISSIONS)) {
            checkPermissions();
        }
    }

    private void findViews() {
        mRecyclerView = mView.findViewById(R.id.recycler_view);
        mFooterView = mView.findViewById(R.id.footer);
        mTlTitle = mView.findViewById(R.id.title);
        mTvWifiName2 = mView.findViewById(R.id.wifi_name_2);
        mIvGetCash1 = mView.findViewById(R.id.get_cash_1);
        mIvGetCash2 = mView.findViewById(R.id.get_cash_2);
        mIvRed1 = mView.findViewById(R.id.red_1);
        mIvRed2 = mView.findViewById(R.id.red_2);
        mIvRed = mView.findViewById(R.id.red);
        parallax = mView.findViewById(R.id.parallax);
        mHeadView = mView.findViewById(R.id.head);
        scrollView = mView.findViewById(R.id.scrollView);
        mTvUnload = mView.findViewById(R.id.unload_safe_Wifi);
        mTvTitleAction = mView.findViewById(R.id.title_action);
        mIvOperation = mView.findViewById(R.id.operation);

        // Shared by both cash icons: records the click, stops with a toast while the header is
        // unauthorized, otherwise opens the points screen for logged‑in users or the login screen.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDataHelper.clickData(getContext(), "getcash_click");
                if (mHeadView.getStatus() == WifiHeadView.Status.UNAUTHORIZED) {
                    ToastUtil.showToast(mContext, "请先认证上网");
                    return;
                }
                if (UserInfoSp.isLogin()) {
                    ActivityShowManager.goIntegralMain(mContext);
                } else {
                    ActivityShowManager.goLogin(mContext, true);
                }
            }
        };
        mIvGetCash1.setOnClickListener(listener);
        mIvGetCash2.setOnClickListener(listener);

    }

    private void initViews() {
        // Builds the list, the empty-state view, pull-to-refresh, the scroll effects, the banner
        // ad request and the operation ad.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new WifiAdapter(R.layout.wifi_item);
        // Header and footer stay visible on an empty list, and the empty view is mStatusView, so
        // showStatus clearing the data is what brings the status view up.
        mAdapter.setHeaderFooterEmpty(true, true);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mRecyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the outer MyNestedScrollView does all the scrolling and feeds
        // onScrollChanged.
        mRecyclerView.setNestedScrollingEnabled(false);
        mStatusView = new WifiStatusView(mContext);
        mAdapter.setEmptyView(mStatusView);
        refreshLayout = mView.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh redraws the header with the current network and rescans; the
                // presenter ends the refresh through refreshComplete, or scanWifiResult ends it
                // itself on the closed and empty paths.
                mHeadView.setData(mCurrWifi);
                scanWifiResult();
            }
        });

        // Delegate the status of toolbar to refresh layout.
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight,
                                       int extendHeight) {
                mOffset = offset / 2;
                parallax.setTranslationY(mOffset - mScrollY);
                mTvUnload.setTranslationY(mOffset - mScrollY);
                // Toolbar fades as the header is pulled: percent 0 gives alpha 1, percent 0.5
                // gives 0.5, and anything from 1 up gives 0.
                float alpha = 1 - Math.min(percent, 1);
                mTlTitle.setAlpha(alpha);
            }
        });

        scrollView.setListener(new MyNestedScrollView.Listener() {
            // lastScrollY keeps the previous position; threshold is 200 dp in pixels; primaryColor
            // keeps only the RGB bits of the theme color.
            private int lastScrollY = 0;
            private int threshold = DensityUtil.dp2px(200);
            private int primaryColor = ContextCompat.getColor(mContext, R.color.colorPrimary) & 0xFFFFFF;

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Only while the previous position was under the threshold: t is clamped, so with
                // a 600 px threshold a scroll to 700 gives mScrollY 600. The toolbar appears once
                // mScrollY reaches 80 dp.
                if (lastScrollY < threshold) {
                    t = Math.min(threshold, t);
                    mScrollY = t > threshold ? threshold : t;
                    parallax.setTranslationY(mOffset - mScrollY);
                    mTvUnload.setTranslationY(mOffset - mScrollY);
                    if (mScrollY < DisplayUtil.dip2px(mContext, 80)) {
                        mTlTitle.setVisibility(View.GONE);
                    } else {
                        mTlTitle.setVisibility(View.VISIBLE);
                    }
                }
                // Stores t, clamped if the branch ran; after a value at the threshold, the next
                // event skips the update, and tracking resumes on the event after one that lands
                // below it.
                lastScrollY = t;
            }
        });

        mFooterView.setmDataHelper(mDataHelper);
        mStatusView.setDataHelper(mDataHelper);
        mHeadView.setFragmentVisible(true);

        // The ad service is looked up by its simple class name; both outcomes go to initBanner,
        // and a failure passes null so resetBanner falls back to the placeholder.
        AdBussiness bussiness = (AdBussiness) Router.getInstance().getService(AdBussiness.class.getSimpleName());
        bussiness.getAds(getContext(), new SimpleCallBack<List<BaseAdBean2.PositionsBean>>() {
            @Override
            public void onSuccess(List<BaseAdBean2.PositionsBean> t) {
                initBanner(t);
            }

            @Override
            public void onFailure(Throwable t) {
                initBanner(null);
            }
        });


        initOperationAd();

    }

    private void initOperationAd() {
        // Shown only when the switch value is "1"; URLs ending in ".gif" load as animated images,
        // the rest as bitmaps.
        final OperationAdBean operationAdBean = UserInfoSp.getOperationAdBean();
        if (operationAdBean.getSw().equals("1")) {
            mIvOperation.setVisibility(View.VISIBLE);
            if (operationAdBean.getImageUrl().endsWith(".gif")) {
                Glide.with(mContext)
                        .load(operationAdBean.getImageUrl())
                        .asGif()//强制Gif资源
                        .into(mIvOperation);
            } else {
                Glide.with(mContext).load(operationAdBean.getImageUrl()).asBitmap().into(mIvOperation);
            }
            mIvOperation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Recording the click is wrapped in try/catch so an analytics error never
                    // stops the web page from opening.
                    try {
                        DataHelper dataHelper = DataHelper.newInstance(WifiListFragment.this);
                        if (dataHelper.getDataBehavior() != null) {
                            dataHelper.getDataBehavior().setLinks(operationAdBean.getClickUrl());
                            dataHelper.clickData(getActivity(), "operation_click");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    WebViewActivity.show(mContext, operationAdBean.getClickUrl());
                }
            });
        }
    }

    private void initListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The literal "null" is recorded as the old SSID when no network is connected.
                if (mCurrWifi == null) {
                    mDataHelper.getDataBehavior().setOldSsid("null");
                } else {
                    mDataHelper.getDataBehavior().setOldSsid(mCurrWifi.getWifiName());
                }
                mConnectTime = System.currentTimeMillis();
                mClickWifi = mAdapter.getItem(position);
                // Reuses a saved configuration for the SSID if there is one, otherwise adds an
                // open (no password) one, then opens ConnectActivity as a tap.
                WifiConfiguration config = WifiSupport.isExsits(mClickWifi.getWifiName(), mContext);
                if (config == null) {
                    //没有已保存的配置，新建一个无密码配置
                    WifiConfiguration tCfg = WifiSupport.createWifiConfig(mClickWifi.getWifiName(), null,
                            WifiSupport.WifiCipherType.WIFICIPHER_NOPASS);
                    WifiSupport.addNetWork(tCfg, mContext);
                } else {
                    //使用已保存的配置
                    WifiSupport.addNetWork(config, mContext);
                }
                startConnect(true, mClickWifi);
            }
        });
        mFooterView.setClickListener(new WifiFooterView.onFooterClickListener() {
            @Override
            public void onGuideClick(View view) {
                // Records the current auth status with the guide click, then shows the guide
                // manually (isAuto false).
                mDataHelper.getDataBehavior().setStatus(SPHelper.getAuthStatus());
                mDataHelper.clickData(getContext(), "mask_click");
                showGuide(false);
            }

            @Override
            public void onStrategyClick(View view) {
                mDataHelper.clickData(getContext(), "strategy_click");
                ActivityShowManager.showWifiStrategy(mContext);
            }
        });

    }

    private void showGuide(final boolean isAuto) {
        // Queues the guide so it does not overlap other queued prompts. Returns true on the early
        // exits with nothing shown; otherwise the value comes from the initial check or the guide
        // calls, and a shown highlight or dialog calls manager.next() when it goes away.
        QueueManager.getInitialize().add(new QueueManager.CallbackListener() {
            @Override
            public boolean onCallback(final QueueManager manager) {
                //是否强制引导将要显示
                boolean listener = mStatusView.getType() == WifiStatusView.TYPE_WIFI_CLOSED;
                // Hospital branch: with the header button visible, unauthorized gets the auth
                // guide (skipped when automatic), not-accelerated gets the accelerate guide,
                // anything else the default guide, whose result is negated.
                if (SPHelper.getAp().isHospital()) {// 医院或关怀弹窗逻辑
                    if (mHeadView.isButtonVisiable()) {
                        if (mHeadView.getStatus() == WifiHeadView.Status.UNAUTHORIZED) {
                            if (isAuto) return true;
                            scrollView.smoothScrollTo(0, 0);
                            listener = mHeadView.showAuthGuide(isAuto, mFooterView.getTvGuide());
                        } else if (mHeadView.getStatus() == WifiHeadView.Status.NOT_ACCELERATE) {
                            scrollView.smoothScrollTo(0, 0);
                            listener = mHeadView.showAccelerateGuide(isAuto, mFooterView.getTvGuide());
                        } else listener = !showDefaultGuide(isAuto, manager);
                    } else {
                        listener = !showDefaultGuide(isAuto, manager);
                    }
                } else {// 弹窗逻辑
                    // Empty list: the status-view guide is shown only in TYPE_WIFI_OTHER,
                    // otherwise nothing; a non-empty list gets the list guide.
                    if (CollectionUtils.isNullOrEmpty(mAdapter.getData())) {
                        if (mStatusView.getType() != WifiStatusView.TYPE_WIFI_OTHER) {
                            return true;
                        }
                        mStatusView.showGuide(mFooterView.getTvGuide());
                    } else {
                        showListGuide();
                    }
                }
                // A remove listener goes on every highlight that exists, including ones left from
                // earlier guides, so whichever is removed moves the queue on.
                HighLightUtil util = mHeadView.getHighLightUtil();
                if (util != null) {
                    util.setRemoveListener(new HighLightInterface.OnRemoveCallback() {
                        @Override
                        public void onRemove() {
                            manager.next();
                        }
                    });
                }
                util = mStatusView.getHighLightUtil();
                if (util != null) {
                    util.setRemoveListener(new HighLightInterface.OnRemoveCallback() {
                        @Override
                        public void onRemove() {
                            manager.next();
                        }
                    });
                }
                if (mLightUtil != null) {
                    mLightUtil.setRemoveListener(new HighLightInterface.OnRemoveCallback() {
                        @Override
                        public void onRemove() {
                            manager.next();
                        }
                    });
                }
                return listener;
            }
        });
    }

    private boolean showDefaultGuide(boolean isAuto, final QueueManager manager) {
        // Only for manual requests: a status dialog with the "connected" text and zero dismiss
        // delay, whose dismissal moves the queue on. Returns true when shown, false for automatic
        // calls.
        if (!isAuto) {
            LoadingDialog dialog = new LoadingDialog(mContext);
            dialog.setDelayDismiss(0);
            dialog.setStatus(1, getString(R.string.wifi_guide_connected));
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    manager.next();
                }
            });
            return true;
        }
        return false;
    }

    private void showListGuide() {
        // Scrolls to the top first so the highlight offset (header height + 100 dp) matches what
        // is on screen.
        scrollView.smoothScrollTo(0, 0);
        mLightUtil = new HighLightUtil(getContext(), mRecyclerView, mFooterView.getTvGuide(), R.layout.wifi_guide_list_wifi);
        mLightUtil.showListGuide(mHeadView.getHeight() + ConvertUtils.dp2px(100));
    }

    private void initData() {
        // mPresenter is only set in setPresenter, so the presenter built here with this view must
        // hand itself back through it before the next line reads mPresenter.
        mHeadView.setData(null);
        new WifiListPresenter(mContext, this, getString(R.string.symbol_comma));
        mHeadView.setPresenter(mPresenter, this);
        if (WifiSupport.isWifiEnable(getContext())) {
            // Wi‑Fi on: look up the connected network and maybe start a connect; Wi‑Fi off: show
            // the unload label and ask for a version check.
            toConnect();
        } else {// 无WiFi
            mTvUnload.setVisibility(View.VISIBLE);
            EventBusManager.postEvent(new VersionCheckEvent());
        }
    }

    private void toConnect() {
        // resetWifi fills mCurrWifi from the live connection; only when connected is
        // ConnectActivity opened, as a non-tap.
        resetWifi();
        if (mCurrWifi != null) {
            startConnect(false, mCurrWifi);
        }
    }

    private void startConnect(boolean isClick, WifiBean bean) {
        // Skipped while a launched ConnectActivity has not yet returned RESULT_OK.
        if (!isConnectActivityExist) {
            if (isClick) {
                // A tapped network's result comes after the tap: the last network's sticky one is dropped.
                EventBus.getDefault().removeStickyEvent(WifiConnectEvent.class);
            }
            ConnectActivity.start(this, isClick, bean, REQUEST_CODE);
            isConnectActivityExist = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            isConnectActivityExist = false;
        }
    }

    @Override
    public void showLoading() {
        Log.d(TAG, "showLoading: ");
        showStatus(WifiStatusView.TYPE_LOADING);
    }

    @Override
    public void showWifiEmpty() {
        showStatus(WifiStatusView.TYPE_EMPTY);
    }

    @Override
    public void showWifiError() {
        Log.d(TAG, "showWifiError: ");
        showStatus(WifiStatusView.TYPE_EMPTY);
        resetWifi();
    }

    @Override
    public void requestApSuccess() {
        mHeadView.requestApSuccess();
    }

    @Override
    public void requestApFail() {
        mHeadView.requestApFail();
    }

    private void checkListGuide() {
        // Runs only once the "guide_list" flag is unset, the page is visible, the list has items,
        // a network is connected and the AP is not a hospital one.
        boolean listGuide = SPUtils.getInstance().getBoolean("guide_list", false);
        if (getUserVisibleHint() && !listGuide && !CollectionUtils.isNullOrEmpty(mAdapter.getData()) && mCurrWifi != null && !SPHelper.getAp().isHospital()) {
            mHeadView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call so the automatic guide fires
                    // once, after the header has a real height; API 16 renamed the removal method.
                    if (Build.VERSION.SDK_INT >= 16) {
                        mHeadView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mHeadView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    showGuide(true);
                }
            });
        }
    }

    @Override
    public void requestWiFiAuthStatusSuccess(WiFiAuthStatusBean bean) {
        // Because && binds tighter than ||, the flag is true for status "3", or for status "2"
        // when the app-open count is exactly 2. Example: status "2" with count 3 gives false.
        EventBusManager.postEvent(new ChangeMineTab("2".equals(bean.getStatus()) && SPHelper.getOpenAppTimes() == 2 || "3".equals(bean.getStatus())));
        mHeadView.requestWiFiAuthStatusSuccess(bean);
        resetBanner();
    }

    @Override
    public void requestWiFiAuthStatusFail() {
        mHeadView.requestWiFiAuthStatusFail();
    }

    @Override
    public void requestMacSuccess() {
        mHeadView.requestMacSuccess();
    }

    @Override
    public void requestMacFail() {
        mHeadView.requestMacFail();
    }

    @Override
    public void switchNetworkSuccess() {
        mHeadView.switchNetworkSuccess();
    }

    @Override
    public void refreshComplete() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void showGetMoney(int type) {
        // Only type 8 is handled, hiding the red dot; other values do nothing.
        switch (type) {
            case 8:
                mIvRed.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void showWifiList(List<WifiBean> list) {
        // After the list is set, the connected network is moved out of it into the header; the
        // count passed to the header is the size of the list as it arrived.
        mAdapter.setNewData(list);
        if (mCurrWifi != null) {
            refreshWifiList(mCurrWifi.getWifiName());
        }
        mHeadView.setWifiCount(list.size());
    }

    private void checkPermissions() {
        // Queued so the system dialog doesn't overlap guides. Granted runs the connect check and a
        // scan; denied forever opens the settings dialog; every result moves the queue on.
        QueueManager.getInitialize().add(new QueueManager.CallbackListener() {
            @Override
            public boolean onCallback(final QueueManager manager) {
                PermissionUtils.permission(LOCATION_PERMISSIONS)
                        .rationale(new PermissionUtils.OnRationaleListener() {
                            @Override
                            public void rationale(ShouldRequest shouldRequest) {
                                DialogUtil.showRationaleDialog(shouldRequest);
                            }
                        }).callback(new PermissionUtils.FullCallback() {
                    int permissionCount = 0;

                    @Override
                    public void onGranted(List<String> granted) {
                        Log.d(TAG, "onGranted: ");
                        toConnect();
                        scanWifiResult();
                        manager.next();
                    }

                    @Override
                    public void onDenied(List<String> deniedForever, List<String> denied) {
                        if (!deniedForever.isEmpty()) {
                            DialogUtil.showOpenAppSettingDialog();
                        }
                        manager.next();
                    }
                }).request();
                return false;
            }
        });
    }

    public void scanWifiResult() {
        // Throttle: a second call within one second of the last accepted scan returns at once.
        if ((System.currentTimeMillis() - mRequestTime) <= 1000) {
            return;
        }
        if (!WifiSupport.isWifiEnable(mContext)) {
            // Wi‑Fi off shows the closed state and ends any running refresh without touching the
            // scanner.
            showStatus(WifiStatusView.TYPE_WIFI_CLOSED);
            refreshLayout.finishRefresh();
            return;
        }
        showLoading();
        mRequestTime = System.currentTimeMillis();
        // Scan results go through WifiSupport.noSameName before use.
        List<ScanResult> list = WifiSupport.getWifiScanResult(mContext);
        list = WifiSupport.noSameName(list);
        // No results: a toast asks for location when it is off, hospital APs show the empty state
        // and others the "other" state, the refresh ends, and the find-Wi‑Fi guide may be queued.
        if (CollectionUtils.isNullOrEmpty(list)) {
            if (!LocationUtil.isLocationEnabled(mContext)) {
                ToastUtils.showShort(R.string.wifi_open_location_switch);
            }
            if (SPHelper.getAp().isHospital()) {
                showStatus(WifiStatusView.TYPE_EMPTY);
            } else {
                showStatus(WifiStatusView.TYPE_WIFI_OTHER);
            }
            refreshLayout.finishRefresh();
            checkBtnGuide();
        } else {
            mRequestTime = System.currentTimeMillis();

            // SSIDs are joined with the separator string R.string.symbol_comma, which the
            // presenter also received, with none after the last: A, B, C becomes A sep B sep C.
            StringBuffer buffer = new StringBuffer();
            int count = list.size();
            for (int i = 0; i < count; i++) {
                buffer.append(list.get(i).SSID);
                if (i < count - 1) {
                    buffer.append(getString(R.string.symbol_comma));
                }
            }
            mPresenter.loadWifiList(buffer.toString());
        }
    }

    private void checkBtnGuide() {
        // Shown automatically once, until the "guide_find_wifi" flag is set, and only while
        // visible; posting to the status view waits for its layout.
        boolean btnGuide = SPUtils.getInstance().getBoolean("guide_find_wifi", false);
        if (!btnGuide && getUserVisibleHint()) {
            mStatusView.post(new Runnable() {
                @Override
                public void run() {
                    showGuide(true);
                }
            });
        }
    }

    /**
     * The matching list item replaces mCurrWifi, so the header gets the bean the presenter built;
     * the rest are re-typed, and an emptied list switches to the empty state.
     */
    private void refreshWifiList(String wifiName) {
        if (!CollectionUtils.isNullOrEmpty(mAdapter.getData())) {
            int index = findIndexByName(wifiName);
            if (index != -1) {
                mCurrWifi = mAdapter.getItem(index);
                mAdapter.remove(index);
                mPresenter.resetItemType(mAdapter.getData());
                mAdapter.notifyDataSetChanged();
            }
        }
        if (CollectionUtils.isNullOrEmpty(mAdapter.getData())) {
            showStatus(WifiStatusView.TYPE_EMPTY);
        }
    }

    private void resetWifi() {
        final String wifiNameFormat = getConnectedWifiName();
        // An empty or unknown SSID counts as not connected and clears the header.
        if (StringUtils.isEmpty(wifiNameFormat) || UN_KNOWN_SSID.equals(wifiNameFormat)) {
            mCurrWifi = null;
            mHeadView.setData(null);
        } else {
            // A new bean is made only when the name changed, so a bean already held keeps its
            // state.
            if (mCurrWifi == null || !mCurrWifi.getWifiName().equals(wifiNameFormat)) {
                mCurrWifi = new WifiBean(wifiNameFormat);
                mCurrWifi.setState(WifiBean.STATUS_CONNECTED);
            }

            // List wifi interception connects the WiFi logic.
            if (!CollectionUtils.isNullOrEmpty(mAdapter.getData())) {
                // Same move-out-of-list step as refreshWifiList, but it refreshes the header
                // through refreshHeader afterwards.
                int index = findIndexByName(wifiNameFormat);
                if (findIndexByName(wifiNameFormat) != -1) {
                    mCurrWifi = mAdapter.getItem(index);
                    mAdapter.remove(index);
                    mPresenter.resetItemType(mAdapter.getData());
                    mAdapter.notifyDataSetChanged();
                }
            }
            if (CollectionUtils.isNullOrEmpty(mAdapter.getData())) {
                showStatus(WifiStatusView.TYPE_EMPTY);
            }
            refreshHeader();
        }
    }

    @SuppressWarnings("MissingPermission")
    private String getConnectedWifiName() {
        // Returns "" without a context, which callers treat as not connected.
        if (mContext == null) {
            return "";
        }
        WifiInfo wifiInfo = WifiSupport.getConnectedWifiInfo(mContext);
        return wifiNameFormat(wifiInfo.getSSID());
    }

    private void refreshHeader() {
        mPresenter.resetItemType(mAdapter.getData());
        mHeadView.setWifiCount(mAdapter.getData().size());
        mHeadView.setData(mCurrWifi);
    }

    private int findIndexByName(String wifiName) {
        // Returns the first item whose name matches exactly, or -1 when none or the list is empty.
        int count = mAdapter.getData().size();
        int position = -1;
        for (int i = 0; i < count; i++) {
            WifiBean item = mAdapter.getItem(i);
            if (position == -1 && item.getWifiName().equals(wifiName)) {
                position = i;
            }
        }
        return position;
    }

    private void showStatus(int status) {
        // Clears the list guide, shows the status against the header, and empties the adapter so
        // the empty view is displayed.
        if (mLightUtil != null) {
            mLightUtil.clear();
        }
        mStatusView.showStatus(status, mHeadView);
        mAdapter.setNewData(null);
    }

    private String wifiNameFormat(String name) {
        // The platform reports UTF-8 SSIDs wrapped in double quotes; the first and last characters
        // are dropped when longer than 2, so "\"Home\"" becomes Home. Null, empty or two-character
        // names come back unchanged.
        if (!StringUtils.isEmpty(name) && name.length() > 2) {
            name = name.substring(1, name.length() - 1);
        }
        return name;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HeadGuideEvent event) {
        // Automatic guide, delayed 2000 ms on a main-thread Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showGuide(true);
            }
        }, 2000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ForegroundEvent event) {
        // checkWifi runs before resetWifi so mCurrWifi still holds the old name to compare with;
        // afterwards, not connected shows the closed state, connected rescans.
        checkWifi();
        resetWifi();
        //进入切回app的逻辑
        if (mCurrWifi == null) {// 未连接wifi
            showStatus(WifiStatusView.TYPE_WIFI_CLOSED);
            mAdapter.getData().clear();
            refreshHeader();
        } else {
            scanWifiResult();
        }
    }

    private void checkWifi() {
        final String wifiName = getConnectedWifiName();
        Log.d(TAG, "checkWifi: " + mConnectTime);
        Log.d(TAG, "checkWifi: " + System.currentTimeMillis());
        Log.d(TAG, "checkWifi.wifiName: " + wifiName);
        Log.d(TAG, "checkWifi.mCurrWifi.getWifiName(): " + (mCurrWifi == null ? null : mCurrWifi.getWifiName()));
        // Only when Wi‑Fi is on, a name is readable, a network was known and the name differs: the
        // held bean is renamed and ConnectActivity opened as a non-tap.
        if (WifiSupport.isWifiEnable(mContext) && !StringUtils.isEmpty(wifiName) && mCurrWifi != null && !wifiName.equals(mCurrWifi.getWifiName())) {
            mCurrWifi.setWifiName(wifiName);
            startConnect(false, mCurrWifi);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BackgroundEvent event) {
        // Clears every guide highlight so none stays over the page after returning.
        if (mLightUtil != null) {
            mLightUtil.clear();
        }
        if (mStatusView.getHighLightUtil() != null) {
            mStatusView.getHighLightUtil().clear();
        }
        if (mHeadView.getHighLightUtil() != null) {
            mHeadView.getHighLightUtil().clear();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WifiEnabledEvent event) {
        // Disabled clears list, count, header and shows the unload label; enabled rescans; other
        // states are ignored.
        switch (event.getWifiState()) {
            case WifiManager.WIFI_STATE_DISABLED:
                showStatus(WifiStatusView.TYPE_WIFI_CLOSED);
                mAdapter.getData().clear();
                mHeadView.setWifiCount(0);
                mHeadView.setData(null);
                mTvUnload.setVisibility(View.VISIBLE);
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                scanWifiResult();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WifiConnectStateEvent event) {
        NetworkInfo networkInfo = event.getNetworkInfo();
        Log.d(TAG, "onMessageEvent.name: " + networkInfo.getExtraInfo());
        // Disconnect extra info holds the quoted SSID; entries containing the unknown SSID are
        // skipped.
        if (NetworkInfo.State.DISCONNECTED == networkInfo.getState()) {
            if (networkInfo != null && networkInfo.getExtraInfo() != null) {
                if (!networkInfo.getExtraInfo().contains(UN_KNOWN_SSID)) {
                    mDisConnectedWifi = new WifiBean(wifiNameFormat(networkInfo.getExtraInfo()));
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WifiBean bean) {
        Log.d(TAG, "onMessageEvent: " + bean.toString());

        // Any connection change re-evaluates the banner, since it depends on mCurrWifi.
        resetBanner();

        // Connected with a name: refresh mCurrWifi, record the new SSID and, after a tap, the
        // outcome.
        if (bean.getState() != WifiBean.STATUS_UNCONNECT && !StringUtils.isEmpty(bean.getWifiName())) {
            resetWifi();
            if (mCurrWifi != null) {
                mDataHelper.getDataBehavior().setNewSsid(mCurrWifi.getWifiName());
            }
            if (mClickWifi != null) {
                // Duration in whole seconds, at least 1: 800 ms gives 1, 2500 ms gives 2.
                float t = System.currentTimeMillis() - mConnectTime;
                int duration;
                if (t < 1000) {
                    duration = 1;
                } else {
                    duration = (int) (t / 1000);
                }
                mDataHelper.getDataBehavior().setDuration(String.valueOf(duration));
                // Same name as the tapped network counts as connected, otherwise failed, and
                // mClickWifi is cleared; with mCurrWifi null the result is unknown and mClickWifi
                // is kept for the next event.
                if (mCurrWifi != null && mClickWifi != null) {
                    if (mCurrWifi.getWifiName().equals(mClickWifi.getWifiName())) {//强转成功
                        mDataHelper.getDataBehavior().setResult(getString(R.string.wifi_result_connected));
                    } else {// 强转失败
                        mDataHelper.getDataBehavior().setResult(getString(R.string.wifi_result_failed));
                    }
                    mClickWifi = null;
                } else {//未手动强转
                    mDataHelper.getDataBehavior().setResult(getString(R.string.wifi_result_unknown));
                }
                mDataHelper.clickData(getContext(), "wifi_click");
            }
        } else if (WifiSupport.isWifiEnable(mContext)) {// 断网
            // Lost connection while Wi‑Fi is on: the bean is marked unconnected and, if missing
            // from the list and known to the presenter, inserted first as the start item with the
            // old first item becoming a middle item.
            if (mCurrWifi != null) {
                int index = findIndexByName(mCurrWifi.getWifiName());
                mCurrWifi.setState(WifiBean.STATUS_UNCONNECT);
                if (index == -1) {
                    if (mPresenter != null && mPresenter.isListWifi(mCurrWifi.getWifiName())) {
                        mCurrWifi.setItemType(WifiBean.ITEM_TYPE_START);
                        if (!mAdapter.getData().isEmpty()) {
                            mAdapter.getData().get(0).setItemType(WifiBean.ITEM_TYPE_MIDDLE);
                        }
                        mAdapter.addData(0, mCurrWifi);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else {
            // Wi‑Fi itself is off: closed state with list, count and header cleared.
            showStatus(WifiStatusView.TYPE_WIFI_CLOSED);
            mAdapter.getData().clear();
            mHeadView.setWifiCount(0);
            mHeadView.setData(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GuideListRefreshEvent event) {
        checkListGuide();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before views exist, hence the null check.
        if (mHeadView != null) {
            mHeadView.setFragmentVisible(isVisibleToUser);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with initRegister; leaving either registered would keep delivering to a destroyed
        // view.
        mContext.unregisterReceiver(mNetWorkChangeReceiver);
        EventBusManager.unregister(this);
    }

    @Override
    public void setPresenter(WifiListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    // ---------------------DataBehavior implement------------------------

    @Override
    public DataPageBean getDataPage() {
        // Page label "home" attached to this fragment's analytics records.
        return new DataPageBean("home");
    }


    //----------------------bottom banner logic----------------------

    private List<BaseAdBean2.PositionsBean> mAds;

    public void initBanner(List<BaseAdBean2.PositionsBean> positions) {
        // positions is null when the ad request failed, which makes resetBanner use the
        // placeholder.
        mAds = positions;
        resetBanner();
    }

    private void resetBanner() {
        // Called from events and callbacks that may arrive before views exist; this reports the
        // case and stops.
        if (mFooterView == null) {
            MobclickAgent.reportError(getContext(), getResources().getString(R.string.user_define_error));
            return;
        }
        // Placeholder when Wi‑Fi is on with no connection, when connected with auth status "", "1"
        // or "2", or when connected, visible, with a non-empty list and a non-hospital AP. Wi‑Fi
        // off uses real ads if loaded.
        boolean forcePlaceholderAd = false;
        // 已开启WiFi但未连接则不显示广告
        if (mCurrWifi == null && WifiSupport.isWifiEnable(mContext)) {
            forcePlaceholderAd = true;
        }

        if (mCurrWifi != null) {
            String status = SPHelper.getAuthStatus();
            if (status.equals("") || status.equals("1") || status.equals("2")) {
                forcePlaceholderAd = true;
            }
            if (getUserVisibleHint() && !CollectionUtils.isNullOrEmpty(mAdapter.getData()) && mCurrWifi != null && !SPHelper.getAp().isHospital()) {
                forcePlaceholderAd = true;
            }

        }

        if (!forcePlaceholderAd && mAds != null) {
            mFooterView.initBanner(mAds);
        } else {
            List<BaseAdBean2.PositionsBean> ads = new ArrayList<>();
            List<AdBean> bannerAds = new ArrayList<>();
            // The placeholder is one position holding one AdBean whose adct is "-1".
            AdBean placeholderAd = new AdBean();
            placeholderAd.setAdct("-1");
            bannerAds.add(placeholderAd);
            ads.add(new BaseAdBean2.PositionsBean(bannerAds));
            mFooterView.initBanner(ads);
        }
    }

    //---------------------header status logic---------------------

    public void setTilte(String wifiName, WifiHeadView.Status status, boolean isAccelerate) {
        mTvWifiName2.setText(wifiName);
        // Task switch "0" shows both cash icons; any other value hides them and their red dots.
        if ("0".equals(UserInfoSp.getAppConfigs().getTaskSwitch())) {
            mIvGetCash1.setVisibility(View.VISIBLE);
            mIvGetCash2.setVisibility(View.VISIBLE);
        } else {
            mIvGetCash1.setVisibility(View.GONE);
            mIvGetCash2.setVisibility(View.GONE);
            mIvRed1.setVisibility(View.GONE);
            mIvRed2.setVisibility(View.GONE);
        }
    }

    public void handleRed(boolean needLogin) {
        // Guard for calls before the view is created.
        if (mView == null) {
            return;
        }

        // A red dot shows only next to a visible cash icon and when login is not needed.
        if (mIvGetCash1.getVisibility() == View.VISIBLE && !needLogin) {
            mIvRed1.setVisibility(View.VISIBLE);
        } else {
            mIvRed1.setVisibility(View.GONE);
        }

        if (mIvGetCash2.getVisibility() == View.VISIBLE && !needLogin) {
            mIvRed2.setVisibility(View.VISIBLE);
        } else {
            mIvRed2.setVisibility(View.GONE);
        }
    }
}
