/*
 * Renders the header card of the Wi-Fi list and steps through connecting to a hospital access
 * point. The public setData(WifiBean) resets the per-network state and calls the private
 * setData(). That method fills in what is missing one step at a time: it asks the presenter for
 * the AP, then the MAC, then a network switch, then the authorization status, and returns after
 * each request. The presenter's success callbacks store their result and call setData() again,
 * until the auth status is known. setStatus draws the card for the current stage. Bus events are
 * received only while the view is attached, and the countdown timer is disposed on detach.
 */
package com.melritix.wifi.module.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melritix.app.toolkit.utils.CalendarUtil;
import com.melritix.wifi.base.SPHelper;
import com.melritix.wifi.base.api.bean.ApBean;
import com.melritix.wifi.base.api.bean.WiFiAuthStatusBean;
import com.melritix.wifi.base.manager.ActivityShowManager;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.event.PhoneAuthSuccessEvent;
import com.melritix.wifi.event.RequestInsertAdEvent;
import com.melritix.wifi.module.R;
import com.melritix.wifi.module.WifiListContract;
import com.melritix.wifi.module.WifiListFragment;
import com.melritix.wifi.module.WifiSupport;
import com.melritix.wifi.module.bean.NetWorkState;
import com.melritix.wifi.module.bean.WifiBean;
import com.melritix.wifi.module.event.GuideListRefreshEvent;
import com.melritix.wifi.module.event.HeadGuideEvent;
import com.melritix.wifi.module.event.VersionCheckEvent;
import com.melritix.wifi.module.event.WifiStatusChangeEvent;
import com.melritix.wifi.utils.DeviceUtil;
import com.melritix.wifi.utils.DisplayUtil;
import com.melritix.wifi.utils.HighLightUtil;
import com.melritix.wifi.utils.LocationUtil;
import com.melritix.wifi.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import event.LoginResultEvet;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiHeadView extends ConstraintLayout {
    private TextView mTvLocalHospital;
    private Button mBtAuth;
    private TextView mTvWifiTitle;
    private RelativeLayout mRlPromptConnectOfficial;
    private TextView mTvWifiName;
    private ImageView mIvWifiStatus;
    private TextView mTvWifiStatus;
    /**
     * Supplied by setPresenter. setData() calls it without a null check once a WifiBean is
     * present, so setPresenter must run before the first non-null setData.
     */
    private WifiListContract.Presenter mPresenter;
    private Context mContext;
    private RecyclerView mRvNetworkState;
    /**
     * Backing list that the adapter holds. It is cleared and refilled in place, so the adapter,
     * which is built only once, keeps seeing the current entries. The timer rewrites the entry at
     * index 1.
     */
    private List<NetWorkState> netWorkStateList = new ArrayList<>();
    private BaseQuickAdapter<NetWorkState, BaseViewHolder> adapter;
    /**
     * Countdown subscription. It is disposed when a new WifiBean arrives, before a new timer
     * starts and when the view is detached.
     */
    private Disposable dispoable;
    private ConstraintLayout mClCard;

    /**
     * Stages drawn by setStatus. Server status "1" maps to UNAUTHORIZED, "2" to NOT_ACCELERATE and
     * "3" to ACCELERATED. "2" and "3" become EXPIRED_SOON when less than one hour is left.
     */
    public enum Status {
        /**
         * 未连接
         */
        NOT_CONNECTED,
        /**
         * 连接中
         */
        CONNECTING,
        /**
         * 连接其他wifi
         */
        CONNECT_OTHER,
        /**
         * 网络错误或未知错误
         */
        CONNECT_ERROR,
        /**
         * 未认证
         */
        UNAUTHORIZED,
        /**
         * 未加速
         */
        NOT_ACCELERATE,
        /**
         * 已加速
         */
        ACCELERATED,
        /**
         * 即将过期
         */
        EXPIRED_SOON,
        /**
         * MAC地址错误
         */
        ERROR_MAC,
        /**
         * wifi状态
         */
        ERROR_WIFI_STATUS
    }

    /**
     * Last status drawn. It starts null, and setData(WifiBean) clears it when a different bean
     * object arrives so that the next setStatus call is not skipped.
     */
    private Status mStatus;
    /**
     * Null means the AP has not been fetched yet. requestApSuccess fills it from SPHelper.
     */
    private ApBean mApBean;
    private WifiBean mWifiBean;
    /**
     * Latest authorization response. It stays null until queryWiFiAuthStatus succeeds, and every
     * new WifiBean resets it. The button click, the status text and the network grid all read it.
     */
    private WiFiAuthStatusBean mWiFiAuthStatusBean;
    /**
     * Set by switchNetworkSuccess and reset by setData(WifiBean). It makes the switch step run
     * once per network before the auth query.
     */
    private boolean mIsSwitchNetwork;
    private WifiListFragment wifiListFragment;
    /**
     * Count from setWifiCount. Zero hides the title and the prompt rows.
     */
    private int mTotalWIfiCount;
    /**
     * Read once in init_ and sent with every auth status query.
     */
    private String[] location;
    /**
     * Created by the guide methods. setWifiOperationView clears it when the button is hidden.
     */
    private HighLightUtil mHighLightUtil;
    /**
     * The guide methods show a guide only while this is true.
     */
    private boolean mIsVisibleToUser;
    /**
     * Because the card is inflated into this layout, the view returned is this header itself.
     * Toggling its visibility shows or hides the whole card.
     */
    private View mView;

    public WifiHeadView(Context context) {
        super(context);
        mContext = context;
        init_();
    }

    public WifiHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init_();
    }

    /**
     * Binds the card's child views, reads the location and wires the auth button.
     */
    private void init_() {
        mView = inflate(mContext, R.layout.wifi_head_card, this);
        mTvLocalHospital = (TextView) findViewById(R.id.tv_location_hospital);
        mTvWifiTitle = (TextView) findViewById(R.id.tv_wifi_title);
        mTvWifiName = (TextView) findViewById(R.id.wifi_name);
        mIvWifiStatus = (ImageView) findViewById(R.id.iv_wifi_status);
        mTvWifiStatus = (TextView) findViewById(R.id.tv_wifi_status);
        mBtAuth = (Button) findViewById(R.id.wifi_auth);
        mRlPromptConnectOfficial = (RelativeLayout) findViewById(R.id.prompt_connect_official);
        mRvNetworkState = (RecyclerView) findViewById(R.id.network_state);
        mClCard = (ConstraintLayout) findViewById(R.id.card);

        location = LocationUtil.getLocation(mContext);

        // The click does nothing until an auth response is present. Status "1" opens the auth
        // screen, and "2" or "3" open the speed-up screen. Any other status opens nothing but is
        // still logged.
        mBtAuth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWiFiAuthStatusBean == null) {
                    return;
                }

                // The bind-card URL is sent only for hospital auth type "1", the web authorization
                // mode. Otherwise the auth screen gets null.
                String bindCardUrl = null;
                if("1".equals(mWiFiAuthStatusBean.getHospitalAuthType())) {
                    bindCardUrl = mWiFiAuthStatusBean.getAuthUrl();
                }
                //未授权
                if ("1".equals(mWiFiAuthStatusBean.getStatus())) {
                    ActivityShowManager.showAuth(getContext(),
                            mWiFiAuthStatusBean.getNextOperator(), bindCardUrl, "2");
                } else if ("2".equals(mWiFiAuthStatusBean.getStatus()) || "3".equals(mWiFiAuthStatusBean.getStatus())) {
                    //未加速或已加速
                    ActivityShowManager.showSpeedUp(getContext());
                }
                // Logs the click with the button's current label, for whichever branch ran.
                uploadLog("identifi_click", mBtAuth.getText().toString());
            }
        });
    }

    /**
     * Also keeps the fragment so the header can set its title and hide its unload text.
     */
    public void setPresenter(WifiListContract.Presenter presenter,WifiListFragment wifiListFragment) {
        mPresenter = presenter;
        this.wifiListFragment = wifiListFragment;
    }


    /**
     * Writes the fragment's field directly. It is skipped while no fragment is set.
     */
    private void setTvUnLoadGone() {
        if (wifiListFragment != null) {
            wifiListFragment.mTvUnload.setVisibility(GONE);
        }
    }

    /**
     * Entry point for a new network. Beans are compared by reference: passing the same instance
     * again keeps mStatus, so a repeated CONNECTING does not redraw. The AP, auth response and
     * switch flag are always cleared, so the whole step chain runs again.
     */
    public void setData(WifiBean wifiBean) {
        if (mWifiBean != wifiBean) {
            mStatus = null;
        }
        mApBean = null;
        mWiFiAuthStatusBean = null;
        mIsSwitchNetwork = false;
        mWifiBean = wifiBean;
        // Clears the persisted auth status, so nothing else reads the previous network's values
        // while the new query is running.
        SPHelper.saveAuthStatus("");
        SPHelper.saveAuthStatusAll(null);
        // Stops the countdown of the previous network before the chain restarts.
        if (dispoable != null && !dispoable.isDisposed()) {
            dispoable.dispose();
        }
        setData();
    }

    /**
     * Walks the chain and returns at the first missing piece. For a hospital AP with a known MAC:
     * the first pass calls requestAp. requestApSuccess re-enters and calls switchNetwork.
     * switchNetworkSuccess sets the flag and re-enters, which finally calls queryWiFiAuthStatus.
     */
    private void setData() {
        // No Wi-Fi connected: show the not-connected card and forget the saved AP.
        if (mWifiBean == null) {
            mTvWifiTitle.setText(R.string.wifi_list_title_official);
            setStatus(Status.NOT_CONNECTED);
            initWifiTitle();
            SPHelper.saveAp(null);
            return;
        }

        // Runs on every pass, but setStatus returns early after the first, so it draws only once
        // per network.
        setStatus(Status.CONNECTING);

        if (mApBean == null) {
            mPresenter.requestAp();
            return;
        }

        // A non-hospital AP ends the chain here. No MAC, switch or auth step follows, and an ad
        // request is posted instead.
        if (!mApBean.isHospital()) {
            mTvWifiTitle.setText(R.string.wifi_list_title_official);
            setStatus(Status.CONNECT_OTHER);
            EventBusManager.postEvent(new RequestInsertAdEvent());
            return;
        }

        mTvWifiTitle.setText(R.string.wifi_list_title_other);

        // Uses the device MAC if present, otherwise the MAC read from the IP address. The
        // presenter is asked for the MAC only when both are empty.
        String mac = DeviceUtil.getMac();
        if (TextUtils.isEmpty(TextUtils.isEmpty(mac) ? WifiSupport.getLocalMacAddressFromIp() : mac)) {
            mPresenter.requestMac();
            return;
        }

        if (!mIsSwitchNetwork) {
            mPresenter.switchNetwork(mApBean.getAp_sn());
            return;
        }
        // Last step. Its result arrives in requestWiFiAuthStatusSuccess or
        // requestWiFiAuthStatusFail.
        mPresenter.queryWiFiAuthStatus(mApBean.getAp_sn(), location);
    }

    /**
     * Takes the AP that SPHelper holds rather than a parameter, then continues the chain.
     */
    public void requestApSuccess() {
        mApBean = SPHelper.getAp();
        setData();

        EventBusManager.postEvent(new VersionCheckEvent());
    }

    /**
     * Reports error code "1" and shows the card as another network. The auth query still runs with
     * an empty AP serial number, while mApBean stays null.
     */
    public void requestApFail() {
        MobclickAgent.reportError(mContext, "1");
        setStatus(Status.CONNECT_OTHER);
        EventBusManager.postEvent(new VersionCheckEvent());
        requestFail();
        mPresenter.queryWiFiAuthStatus("", location);
    }

    private void requestFail() {
        ToastUtil.showToast(getContext(), R.string.wifi_request_fail);
    }

    /**
     * Re-enters the chain, which checks the MAC again.
     */
    public void requestMacSuccess() {
        setData();
    }

    /**
     * Reports error code "0" and shows the error card, which ends the chain.
     */
    public void requestMacFail() {
        MobclickAgent.reportError(mContext, "0");
        setStatus(Status.CONNECT_ERROR);
        requestFail();
    }

    /**
     * Marks the switch as done so that the next pass queries the auth status instead of switching
     * again.
     */
    public void switchNetworkSuccess() {
        mIsSwitchNetwork = true;
        setData();
    }

    /**
     * The bean is stored before setStatus runs because setStatus, the grid and the button all read
     * it. A null response returns before anything is saved, so the card stays in its current
     * stage.
     */
    public void requestWiFiAuthStatusSuccess(WiFiAuthStatusBean wiFiAuthStatusBean) {
        this.mWiFiAuthStatusBean = wiFiAuthStatusBean;
        if (mWiFiAuthStatusBean == null) {
            return;
        }

        // Persists the status, the full bean and the hasNo flag so that readers outside this view
        // see the new values.
        SPHelper.saveAuthStatus(wiFiAuthStatusBean.getStatus());
        SPHelper.saveAuthStatusAll(wiFiAuthStatusBean);

        SPHelper.saveHasNo(wiFiAuthStatusBean.isHasNo());
        if (!TextUtils.isEmpty(mWiFiAuthStatusBean.getToastMsg())) {
            // Shows the server's message in a dialog whose only button closes it.
            new AlertDialog.Builder(getContext())
                    .setMessage(mWiFiAuthStatusBean.getToastMsg())
                    .setPositiveButton(R.string.wifi_affirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }

        String status = mWiFiAuthStatusBean.getStatus();

        //网页授权方式时提交审核
        if("1".equals(mWiFiAuthStatusBean.getHospitalAuthType())
                && !TextUtils.isEmpty(mWiFiAuthStatusBean.getAuthUrl())
                && !TextUtils.isEmpty(mWiFiAuthStatusBean.getPhone())){
            mPresenter.onAudit(mWiFiAuthStatusBean.getAuthUrl(),mWiFiAuthStatusBean.getPhone());
        }

        //未认证
        if ("1".equals(status)) {
            // Unauthorized is the only case that posts no ad request.
            setStatus(Status.UNAUTHORIZED);
        } else {
            if ("2".equals(status)) {
                // For example, an end time 40 minutes away leaves 2,400,000 ms, which is 0 whole
                // hours, so the result is EXPIRED_SOON.
                if (isExpiredSoon(mWiFiAuthStatusBean.getAuthEndTime())) {
                    setStatus(Status.EXPIRED_SOON);
                } else {
                    setStatus(Status.NOT_ACCELERATE);
                }
            } else if ("3".equals(status)) {
                if (isExpiredSoon(mWiFiAuthStatusBean.getAuthEndTime())) {
                    setStatus(Status.EXPIRED_SOON);
                } else {
                    setStatus(Status.ACCELERATED);
                }
            }
            // Posted for every status other than "1", including values that set no status.
            EventBusManager.postEvent(new RequestInsertAdEvent());
        }
    }

    /**
     * Reports error code "2" and shows the error card.
     */
    public void requestWiFiAuthStatusFail() {
        MobclickAgent.reportError(mContext, "2");
        setStatus(Status.CONNECT_ERROR);
        requestFail();
    }

    public void setFragmentVisible(boolean isVisibleToUser) {
        mIsVisibleToUser = isVisibleToUser;
    }

    /**
     * If the status asked for is already shown, this returns at once and nothing below runs,
     * including the grid refresh. Otherwise every indicator is first reset to hidden and the case
     * for the status shows only what it needs.
     */
    private void setStatus(Status status) {
        Log.d("hjk", "setStatus:" + status.name());
        if (mStatus == status) {
            return;
        }
        mStatus = status;

        String wifiTitle;
        mTvWifiName.setSingleLine(true);
        mIvWifiStatus.setVisibility(View.GONE);
        mTvWifiStatus.setVisibility(View.INVISIBLE);
        mBtAuth.setVisibility(View.GONE);
        mBtAuth.clearAnimation();
        mTvLocalHospital.setVisibility(View.GONE);

        // The server's status text goes first. CONNECTING, CONNECT_OTHER and CONNECT_ERROR then
        // overwrite it with their own text.
        if (mWiFiAuthStatusBean != null) {
            setWifiStatusTextView(mWiFiAuthStatusBean.getStatusMsg());
        }

        // The name's top margin is reset to 25dp on every draw, so the 48dp that CONNECT_OTHER
        // sets does not carry over.
        ConstraintLayout.LayoutParams layoutParams = (LayoutParams) mTvWifiName.getLayoutParams();
        layoutParams.topMargin = ConvertUtils.dp2px(25);

        switch (status) {
            case NOT_CONNECTED:
                mTvWifiName.setSingleLine(false);
                wifiTitle = getResources().getString(R.string.wifi_status_not_connected);
                // INVISIBLE hides the whole card but keeps its space in the layout.
                mView.setVisibility(INVISIBLE);
                break;
            case CONNECTING:
                setWifiStatusTextView(getResources().getString(R.string.wifi_status_connecting));
                wifiTitle = null;
                break;
            case CONNECT_OTHER:
                setWifiStatusTextView(getResources().getString(R.string.wifi_status_connect_other));
                setWifiStatusImageView(R.drawable.wifi_icon_status_warn);
                mView.setVisibility(VISIBLE);
                setTvUnLoadGone();
                layoutParams.topMargin = ConvertUtils.dp2px(48);
                wifiTitle = null;
                break;
            case UNAUTHORIZED:
                setWifiStatusImageView(R.drawable.wifi_icon_status_warn);
                setWifiOperationView(status);
                mView.setVisibility(VISIBLE);
                setTvUnLoadGone();
                wifiTitle = null;
                break;
            case NOT_ACCELERATE:
                setWifiStatusImageView(R.drawable.wifi_icon_status_success);
                setWifiOperationView(status);
                mView.setVisibility(VISIBLE);
                setTvUnLoadGone();
                wifiTitle = null;
                break;
            case ACCELERATED:
                setWifiStatusImageView(R.drawable.wifi_icon_status_success);
                setWifiOperationView(status);
                mView.setVisibility(VISIBLE);
                setTvUnLoadGone();
                wifiTitle = null;
                break;
            case EXPIRED_SOON:
                setWifiStatusImageView(R.drawable.wifi_icon_status_success);
                setWifiOperationView(status);
                mView.setVisibility(VISIBLE);
                setTvUnLoadGone();
                wifiTitle = null;
                break;
            case CONNECT_ERROR:
                setWifiStatusTextView(getResources().getString(R.string.wifi_request_fail));
                setWifiStatusImageView(R.drawable.wifi_icon_status_error);
                mView.setVisibility(VISIBLE);
                wifiTitle = null;
                break;
            default:
                wifiTitle = null;
        }

        mTvWifiName.setLayoutParams(layoutParams);

        // A connected network's name always replaces the case title. The not-connected text shows
        // only when no bean is present, and the default name covers an empty result.
        if (mWifiBean != null) {
            wifiTitle = mWifiBean.getWifiName();
        }
        if (TextUtils.isEmpty(wifiTitle)) {
            wifiTitle = getResources().getString(R.string.wifi_default_name);
        }
        mTvWifiName.setText(wifiTitle);
        // CONNECTING does not update the fragment title. hasNo falls back to false when no auth
        // response is present.
        if (wifiListFragment != null && !status.equals(Status.CONNECTING)) {
            wifiListFragment.setTilte(wifiTitle, status, mWiFiAuthStatusBean!=null?mWiFiAuthStatusBean.isHasNo():false);
        }


        // Runs before setLocalHospital. initWifiTitle may hide the hospital label, and the lines
        // below then decide its final visibility.
        initWifiTitle();

        // A hospital AP shows its station name. Another network shows the fixed text for "no
        // location yet", and any other case hides the label.
        if (mApBean != null && mApBean.isHospital()) {
            setLocalHospital(mApBean.getStation_name());
        } else if (status == Status.CONNECT_OTHER) {
            setLocalHospital("暂无定位");
        } else {
            setLocalHospital(null);
        }
        initNetworkStatusData();
    }

    /**
     * The grid is shown only for an auth response whose status is not "1" and that has an end
     * time. Otherwise it is hidden and the card gets 25dp of bottom padding in its place.
     */
    private void initNetworkStatusData() {
        if (mWiFiAuthStatusBean != null && !"1".equals(mWiFiAuthStatusBean.getStatus()) && !TextUtils.isEmpty(mWiFiAuthStatusBean.getAuthEndTime())) {
            mRvNetworkState.setVisibility(VISIBLE);
            mClCard.setPadding(0,0,0,0);
            // true only for status "3". NetWorkState.init uses it with the end time to build the
            // grid entries.
            boolean status = "3".equals(mWiFiAuthStatusBean.getStatus());
            netWorkStateList.clear();
            netWorkStateList.addAll(NetWorkState.init(status, TimeUtils.string2Millis(mWiFiAuthStatusBean.getAuthEndTime())));

            // Every 5 seconds this rewrites the second entry with the time left until the end
            // time. Precision 3 keeps at most three time units. The timer runs on the main thread
            // because it touches the adapter. The timer of an earlier status ends first.
            if (dispoable != null) {
                dispoable.dispose();
            }
            dispoable = Observable.interval(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // Reads the end time from the current response on each tick. Until the
                            // first tick, five seconds in, the entry keeps the text that init gave
                            // it.
                            netWorkStateList.get(1).setName(TimeUtils.getFitTimeSpan(TimeUtils.string2Millis(mWiFiAuthStatusBean.getAuthEndTime()), System.currentTimeMillis(), 3));
                            adapter.notifyDataSetChanged();
                        }
                    }, new Consumer<Throwable>() {
                        // Errors from the timer are dropped, which also keeps RxJava from raising
                        // its missing-error-handler exception.
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });

            // The adapter is built once and keeps the same list instance, so refilling the list is
            // enough.
            if(adapter == null) {
                adapter = new BaseQuickAdapter<NetWorkState, BaseViewHolder>(R.layout.wifi_head_card_item, netWorkStateList) {
                    @Override
                    protected void convert(BaseViewHolder helper, NetWorkState item) {
                        helper.setText(R.id.name, item.getName())
                                .setText(R.id.name_dec, item.getNameDec())
                                .setVisible(R.id.line, item.isShowLine());
                    }
                };
            }
            // Three columns. A new layout manager is set on every pass.
            mRvNetworkState.setLayoutManager(new GridLayoutManager(getContext(),3,GridLayoutManager.VERTICAL,false));
            // One divider for the grid, however often the status is refreshed.
            if (mRvNetworkState.getItemDecorationCount() == 0) {
                mRvNetworkState.addItemDecoration(new VerticalDividerItemDecoration.Builder(mContext)
                        .size(1)
                        .colorResId(R.color.divide_line)
                        .build());
            }
            mRvNetworkState.setAdapter(adapter);
        }else {
            mRvNetworkState.setVisibility(GONE);
            mClCard.setPadding(0,0,0, DisplayUtil.dip2px(mContext,25));
        }
    }

    /**
     * Shows the button with its breathing animation, then hides it again when there is no action.
     * ACCELERATED has no label, and the button is also hidden when the next operator is empty or
     * is "1" while hasNo is false. Because && binds tighter than ||, a next operator of "1" with
     * hasNo true keeps the button.
     */
    private void setWifiOperationView(Status status) {
        mBtAuth.setVisibility(VISIBLE);
        mBtAuth.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.wifi_breath));
        String text;
        switch (status) {
            case UNAUTHORIZED:
                text = getResources().getString(R.string.wifi_operation_go_auth);
                break;
            case NOT_ACCELERATE:
                text = getResources().getString(R.string.wifi_operation_go_speed_up);
                break;
            case EXPIRED_SOON:
                text = getResources().getString(R.string.wifi_operation_add_time);
                break;
            default:
                text = null;
        }
        if (TextUtils.isEmpty(text) ||
                (mWiFiAuthStatusBean != null && (
                        TextUtils.isEmpty(mWiFiAuthStatusBean.getNextOperator()) ||
                                "1".equals(mWiFiAuthStatusBean.getNextOperator()) && !mWiFiAuthStatusBean.isHasNo()))) {
            // Hiding the button also removes any guide highlight anchored on it.
            mBtAuth.setVisibility(GONE);
            mBtAuth.clearAnimation();
            if(mHighLightUtil != null) {
                mHighLightUtil.clear();
            }
        } else {
            mBtAuth.setText(text);
            // Only these two stages ask for the head guide, since a guide layout exists only for
            // them.
            if (status == Status.NOT_ACCELERATE || status == Status.UNAUTHORIZED) {
                EventBusManager.postEvent(new HeadGuideEvent(status));
            }
        }
    }

    private void setWifiStatusImageView(int res) {
        mIvWifiStatus.setVisibility(View.VISIBLE);
        mIvWifiStatus.setImageResource(res);
    }

    private void setWifiStatusTextView(String msg) {
        mTvWifiStatus.setVisibility(VISIBLE);
        mTvWifiStatus.setText(msg);
    }

    /**
     * Redraws the title rows for the new count.
     */
    public void setWifiCount(int count) {
        mTotalWIfiCount = count;
        initWifiTitle();
    }

    /**
     * A count of zero hides the title, the hospital label and the prompt, then returns without
     * posting the refresh event. Otherwise the title is shown unless exactly one network is listed
     * and it is connected. The prompt to connect to the official network is shown unless the AP is
     * a hospital.
     */
    private void initWifiTitle() {
        if (mTotalWIfiCount == 0) {
            mTvWifiTitle.setVisibility(View.GONE);
            mTvLocalHospital.setVisibility(View.GONE);
            mRlPromptConnectOfficial.setVisibility(View.GONE);
            return;
        } else {
            if (mWifiBean == null || mTotalWIfiCount != 1) {
                mTvWifiTitle.setVisibility(View.VISIBLE);
                if (mApBean != null && mApBean.isHospital()) {
                    mRlPromptConnectOfficial.setVisibility(View.GONE);
                } else {
                    mRlPromptConnectOfficial.setVisibility(View.VISIBLE);
                }
            } else {
                mTvWifiTitle.setVisibility(View.GONE);
                mRlPromptConnectOfficial.setVisibility(View.GONE);
            }
        }
        EventBusManager.postEvent(new GuideListRefreshEvent());
    }

    /**
     * Null or empty hides the label.
     */
    public void setLocalHospital(String hospitalName) {
        if (TextUtils.isEmpty(hospitalName)) {
            mTvLocalHospital.setVisibility(GONE);
        } else {
            mTvLocalHospital.setVisibility(VISIBLE);
            mTvLocalHospital.setText(hospitalName);
        }
    }

    /**
     * The button text is attached only while an auth response is present. Any exception is printed
     * and swallowed, so logging cannot break the click.
     */
    private void uploadLog(String type,String letters) {
        try {
            DataHelper dataHelper = DataHelper.newInstance(wifiListFragment);
            if (mWiFiAuthStatusBean != null && !TextUtils.isEmpty(letters)) {
                dataHelper.getDataBehavior().setLetters(letters);
            }
            dataHelper.clickData(getContext(), type);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the guide is skipped: the fragment is hidden, or, when checkSp is set, the
     * "guide_auth" flag is already stored. Otherwise it posts the guide to the button's queue so
     * that it draws after layout, and returns false. This method does not write the flag.
     */
    public boolean showAuthGuide(boolean checkSp,View topView) {
        boolean isShow = false;
        if(checkSp) {
            isShow = SPUtils.getInstance().getBoolean("guide_auth", false);
        }
        if(!mIsVisibleToUser || isShow) {
            return true;
        }
        mHighLightUtil = new HighLightUtil(getContext(),mBtAuth, topView, R.layout.wifi_guide_to_auth);
        mBtAuth.post(new Runnable() {
            @Override
            public void run() {
                mHighLightUtil.showAuthGuide();
            }
        });
        return false;
    }

    /**
     * Same rules as showAuthGuide, using the "guide_accelerate" flag and the accelerate layout.
     */
    public boolean showAccelerateGuide(boolean checkSp, View topView) {
        boolean isShow = false;
        if(checkSp) {
            isShow = SPUtils.getInstance().getBoolean("guide_accelerate", false);
        }
        if(!mIsVisibleToUser || isShow) {
            return true;
        }
        mHighLightUtil = new HighLightUtil(getContext(),mBtAuth, topView, R.layout.wifi_guide_to_accelerate);
        mBtAuth.post(new Runnable() {
            @Override
            public void run() {
                mHighLightUtil.showAccelerateGuide();
            }
        });
        return false;
    }

    public boolean isButtonVisiable() {
        return mBtAuth.getVisibility() == VISIBLE;
    }

    public Status getStatus() {
        return mStatus;
    }

    public HighLightUtil getHighLightUtil() {
        return mHighLightUtil;
    }

    /**
     * Bus events re-enter the chain without resetting it. With the AP known and the switch done,
     * they go straight to a new auth status query.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WifiStatusChangeEvent wifiStatusChangeEvent) {
        setData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PhoneAuthSuccessEvent phoneAuthSuccessEvent) {
        setData();
    }

    /**
     * POSTING runs on the poster's thread, and priority 2 puts this ahead of lower-priority
     * subscribers.
     */
    @Subscribe(priority = 2,threadMode = ThreadMode.POSTING)
    public void onMessageEvent(LoginResultEvet evet) {
        setData();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attachment, so events arrive only while the view is in a window.
        EventBusManager.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusManager.unregister(this);
        // The timer is disposed but not set to null. The grid code disposes it again before
        // starting a new one.
        if(dispoable != null) {
            dispoable.dispose();
        }
    }


    /**
     * 是否快要过期
     *
     * @param authEndTime 过期时间
     */
    public boolean isExpiredSoon(String authEndTime) {
        // An empty or unparseable end time gives 0 ms, so no time is left and the result is true.
        long endTimeMillis = getEndTimeMillis(authEndTime);
        long residue = getDuration(endTimeMillis);
        return isExpiredSoon(residue);
    }

    /**
     * 获取结束毫秒数
     */
    private long getEndTimeMillis(String authEndTime) {
        // Stays 0 if the string is empty or does not match the pattern.
        long timeMillis = 0;
        try {
            if (!TextUtils.isEmpty(authEndTime)) {
                Calendar calendar = CalendarUtil.parse(authEndTime, "yyyy-MM-dd HH:mm:ss");
                timeMillis = calendar.getTimeInMillis();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeMillis;
    }

    /**
     * 时间少于1小时就认为快过期了
     *
     * @param residue 剩余时间
     */
    public boolean isExpiredSoon(long residue) {
        // Integer division rounds down to whole hours: 3,599,999 ms gives 0, which is true, and
        // 3,600,000 ms gives 1, which is false.
        long h = residue / 1000 / 3600;
        return h < 1;
    }

    /**
     * 获取剩余毫秒数
     *
     * @param endTimeMillis 过期时间的毫秒数
     */
    private long getDuration(long endTimeMillis) {
        // An end time at or before now gives 0 instead of a negative value.
        long duration = 0;
        long nowMillisSeconds = System.currentTimeMillis();
        if (endTimeMillis > nowMillisSeconds) {
            duration = endTimeMillis - nowMillisSeconds;
        }
        return duration;
    }

    /**
     * Runs the same click listener as a tap, including the click log.
     */
    public void performAuthBtClick() {
        mBtAuth.performClick();
    }
}
