/*
 * Shows one points-mall product, lets the user pick a delivery address and exchanges points for
 * it. The presenter loads the detail and fills the page through showDetail, which also sets the
 * address block and the exchange button through setDistribution. Address selection happens on
 * another screen and comes back as EventBus events that update mAddressId. The exchange runs
 * behind a confirm dialog and a loading dialog, which exchangeSuccess or exchangeFail closes. A
 * login event reloads the detail.
 */
package com.melritix.app.module.mall.goods;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import applicationlike.Router;

import ixriLio.UserInfoBiz;

import com.melritix.app.module.event.MallDeleteAddrEvent;
import com.melritix.app.module.event.MallModifyAddrEvent;
import com.melritix.app.module.event.MallSelectAddressEvent;
import com.melritix.app.module.mall.R;
import com.melritix.app.module.mall.adapter.MallGoodsDetailImageAdapter;
import com.melritix.app.module.mall.address.list.AddressListActivity;
import com.melritix.app.module.mall.api.bean.AddressDetailBean;
import com.melritix.app.module.mall.api.bean.MallGoodsDetailBean;
import com.melritix.app.module.mall.exchange.result.ExchangeResultActivity;
import com.melritix.app.module.manager.MallDialogManager;
import com.melritix.app.module.manager.UserManager;
import com.melritix.app.module.view.CustomScrollView;
import com.melritix.app.toolkit.utils.NetWorkUtil;
import com.melritix.wifi.base.BaseActivity;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.base.manager.ActivityShowManager;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.data.IDataBehaviorPage;
import com.melritix.wifi.dialog.LoadingDialog;
import com.melritix.wifi.view.LogSucPop;

import event.LoginResultEvet;
import event.LoginUserSaveEvent;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * [积分商城] 商品详情
 */
public class MallGoodsDetailActivity extends BaseActivity implements MallGoodsDetailContract.View, IDataBehaviorPage {

    /**
     * 商品ID
     */
    public final static String ID_KEY = "id_key";

    /**
     * Set by the presenter's constructor through setPresenter; used to reload the detail and to
     * submit exchanges.
     */
    private MallGoodsDetailContract.Presenter mPresenter;

    private CustomScrollView mScrollView;

    private LoadingDialog mLoadingDialog;

    private String mId;

    /**
     * Id of the shown delivery address, compared as a string with ids from address events; empty
     * or null means none is chosen and the exchange asks for one.
     */
    private String mAddressId;

    private ViewPager mVpImage;

    private TextView mTvImageCount;

    private RelativeLayout mRlGoods;

    private TextView mTvGoodsName;

    private TextView mTvGoodsScore;

    private TextView mTvGoodsMoney;

    private RelativeLayout mRlDistribution;

    private TextView mTvUnselectedDistribution;

    private TextView mTvDistributionName;

    private TextView mTvDistributionAddress;

    private WebView mWebView;

    private TextView mTvExchange;

    /**
     * Latest detail from the server; null until the first load succeeds, and the exchange button
     * state and confirm text depend on it.
     */
    private MallGoodsDetailBean mMallGoodsDetailBean;

    /**
     * Entry point for other screens; the id is required, because init does nothing more when it is
     * empty.
     */
    public static void show(Context context, String id) {
        Intent intent = new Intent(context, MallGoodsDetailActivity.class);
        intent.putExtra(ID_KEY, id);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mall_activity_goods_detail;
    }

    @Override
    protected void init() {
        // With no id the method returns before a presenter, views or EventBus registration exist,
        // so the page stays empty.
        mId = getIntent().getStringExtra(ID_KEY);
        if (TextUtils.isEmpty(mId)) return;
        // The constructor calls setPresenter, which starts the detail request at once; the request
        // is only enqueued, so the views are still looked up here before its reply is handled.
        new MallGoodsDetailPresenter(this, this, mId);
        initView();
        EventBusManager.register(this);
    }

    private void initView() {
        mScrollView = (CustomScrollView) findViewById(R.id.scroll_view);
        mVpImage = (ViewPager) findViewById(R.id.vp_image);
        mTvImageCount = (TextView) findViewById(R.id.tv_image_count);
        mRlGoods = (RelativeLayout) findViewById(R.id.rl_goods);
        mTvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        mTvGoodsScore = (TextView) findViewById(R.id.tv_score);
        mTvGoodsMoney = (TextView) findViewById(R.id.tv_money);
        mRlDistribution = (RelativeLayout) findViewById(R.id.rl_distribution);
        mTvDistributionName = (TextView) findViewById(R.id.tv_distribution_name);
        mTvDistributionAddress = (TextView) findViewById(R.id.tv_distribution_address);
        mTvUnselectedDistribution = (TextView) findViewById(R.id.tv_unselected_distribution);
        mWebView = (WebView) findViewById(R.id.web_view);
        mTvExchange = (TextView) findViewById(R.id.tv_exchange);
        // Starts with a transparent title bar and no title; the scroll listener below switches it.
        getDefaultTitleBar().setBackgroundColor(0)
                .setmTvTitle(0);
        TextView tvTitle = getDefaultTitleBar().getTvTitle();
        tvTitle.setLines(1);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Shows the displayed price struck through beside the points price.
        mTvGoodsMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        initWebView();
        mVpImage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the "current/total" counter in step with the swiped image.
                setImageIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mRlDistribution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click logging is wrapped so a logging failure never blocks the navigation below.
                try {
                    DataHelper.newInstance(MallGoodsDetailActivity.this).clickData(MallGoodsDetailActivity.this, "address_click");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (UserManager.isLogin()) {
                    // Passes the current address id to the list screen; the chosen address comes
                    // back as a MallSelectAddressEvent.
                    AddressListActivity.show(MallGoodsDetailActivity.this, mAddressId);
                } else {
                    ActivityShowManager.goLogin(MallGoodsDetailActivity.this);
                }
            }
        });
        mTvExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataHelper.newInstance(MallGoodsDetailActivity.this).clickData(MallGoodsDetailActivity.this, "exchangegoods_click");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!UserManager.isLogin()) {
                    ActivityShowManager.goLogin(MallGoodsDetailActivity.this);
                    return;
                }
                // Only dismisses the prompt; the user must pick an address through the address
                // block.
                if (TextUtils.isEmpty(mAddressId)) { // 未选择地址
                    MallDialogManager.createDialog(MallGoodsDetailActivity.this)
                            .setMessage(R.string.mall_prompt_input_address)
                            .setPositiveButton(R.string.mall_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                } else {
                    // Ignores the click until the detail has loaded, since the confirm text needs
                    // the points cost.
                    if (mMallGoodsDetailBean == null) return;
                    MallDialogManager.createDialog(MallGoodsDetailActivity.this)
                            .setMessage(getString(R.string.mall_format_score_exchange, String.valueOf(mMallGoodsDetailBean.getGoodsIntegral())))
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setPositiveButton(R.string.mall_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The loading dialog is kept in a field so exchangeSuccess or
                                    // exchangeFail can dismiss it when the reply arrives.
                                    mLoadingDialog = new LoadingDialog(MallGoodsDetailActivity.this);
                                    mLoadingDialog.setDelayDismiss(0);
                                    mLoadingDialog.show();
                                    mPresenter.onExchange(mAddressId);
                                }
                            }).show();
                }
            }
        });
        mScrollView.setOnScrollViewListener(new CustomScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldX, int oldY) {
                // Once the scroll passes the top of the goods block, the bar turns white and shows
                // the goods name. For example, with the block at 600 px a scroll of 601 px gives
                // the white bar, and 600 px gives the transparent one again.
                if (y > mRlGoods.getTop()) {
                    getDefaultTitleBar().setBackgroundColor(Color.WHITE)
                            .setmTvTitle(mTvGoodsName.getText().toString());
                } else {
                    getDefaultTitleBar().setBackgroundColor(0)
                            .setmTvTitle("");
                }
            }
        });
    }

    private void setImageIndex(int position) {
        // Needs an adapter on the pager; for position 0 of three images the text is "1/3".
        mTvImageCount.setText((position + 1) + "/" + mVpImage.getAdapter().getCount());
    }

    private void initWebView() {
        mWebView.setVerticalScrollBarEnabled(false);//垂直滚动条不显示
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不加载缓存内容
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 设置优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Together with overview mode, lays the page out by its viewport meta tag and zooms out to
        // fit the view width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Nothing typed into the detail page is stored by the web view.
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
    }

    @Override
    public void setPresenter(MallGoodsDetailContract.Presenter presenter) {
        mPresenter = presenter;
        // Every call reloads the detail, so setting the presenter also starts the first request.
        mPresenter.start();
    }

    @Override
    public void showDetail(MallGoodsDetailBean bean) {
        // A null reply is ignored, leaving any earlier content on screen.
        if (bean == null) return;
        mMallGoodsDetailBean = bean;
        String imageUrls = bean.getGoodsImg();
        if (!TextUtils.isEmpty(imageUrls)) {
            // Turns a JSON-like array string into a comma list. For example, ["a.jpg","b.jpg"]
            // becomes a.jpg,b.jpg, which gives two pages and the counter "1/2".
            imageUrls = imageUrls.replace("[", "").replace("]", "").replace("\"", "");
            MallGoodsDetailImageAdapter adapter = new MallGoodsDetailImageAdapter(this, Arrays.asList(imageUrls.split(",")));
            mVpImage.setAdapter(adapter);
            // When the image string is empty the pager and counter are left as they were.
            setImageIndex(0);
        }
        mTvGoodsName.setText(bean.getGoodsName());
        mTvGoodsScore.setText(getString(R.string.mall_format_score, String.valueOf(bean.getGoodsIntegral())));
        mTvGoodsMoney.setText(getString(R.string.mall_format_money, String.valueOf(bean.getGoodsShowPrice())));
        // Runs after mMallGoodsDetailBean is set, so the exchange button uses this reply's state.
        setDistribution(bean.getAddressId(), bean.getReceiverName(), bean.getPhone(), bean.getAddressDetail());
        StringBuilder builder = new StringBuilder();
        // Wraps the detail fragment in a page whose style stretches every image to the view width,
        // keeping its height in proportion.
        builder.append("<html><head>")
                .append("<meta name=viewport content= initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no />")
                .append("<style type=text/css> img {width:100%;height:auto;}</style>")
                .append("</head><body>")
                .append(bean.getGoodsDetail())
                .append("</body></html>");
        // Loaded as it is: in a data URL a "#" or "%" of the HTML would end or garble the page.
        mWebView.loadDataWithBaseURL(null, builder.toString(), "text/html", "UTF-8", null);
    }

    private void setDistribution(AddressDetailBean bean) {
        // Event beans carry a numeric id; it is turned into a string so later equals checks
        // against mAddressId match.
        setDistribution(String.valueOf(bean.getId()), bean.getReceiverName(), bean.getPhone(), bean.getAddressName());
    }

    private void setDistribution(String addressId, String receiverName, String phone, String detail) {
        // The id is stored even when all text fields are empty, so the clear in the delete handler
        // sets it back to null.
        mAddressId = addressId;
        // An address counts as unselected only when name, phone and detail are all empty; then the
        // placeholder shows and the two text views are cleared.
        if (TextUtils.isEmpty(receiverName) && TextUtils.isEmpty(phone) && TextUtils.isEmpty(detail)) {
            mTvUnselectedDistribution.setVisibility(View.VISIBLE);
            mTvDistributionName.setText(null);
            mTvDistributionAddress.setText(null);
        } else {
            mTvUnselectedDistribution.setVisibility(View.GONE);
            // Receiver and phone share one line, separated by three spaces.
            mTvDistributionName.setText(receiverName + "   " + phone);
            mTvDistributionAddress.setText(detail);
        }
        // A logged-out user sees an enabled login button; its click goes to the login screen.
        if (!UserManager.isLogin()) {
            mTvExchange.setEnabled(true);
            mTvExchange.setText(R.string.mall_login);
        } else {
            // Before the first detail arrives the button is left untouched.
            if (mMallGoodsDetailBean == null) return;
            // The server decides exchangeability; when it is disabled, its exchange info text
            // replaces the button label.
            if (mMallGoodsDetailBean.isExchangeEnabled()) {
                mTvExchange.setEnabled(true);
                mTvExchange.setText(R.string.mall_immediately_exchange);
            } else {
                mTvExchange.setEnabled(false);
                mTvExchange.setText(mMallGoodsDetailBean.getExchangeInfo());
            }
        }
    }

    @Override
    public void exchangeSuccess(Integer validateId) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        // Lowers the locally held score by the goods' points through the user service found by the
        // router, so other screens show the new balance without a reload.
        UserInfoBiz userInfoBiz = (UserInfoBiz) Router.getInstance().getService(UserInfoBiz.class.getSimpleName());
        userInfoBiz.reduceScore(mMallGoodsDetailBean.getGoodsIntegral());
        // The result page receives the id returned by the exchange, as a string.
        ExchangeResultActivity.show(this, String.valueOf(validateId));
    }

    @Override
    public void exchangeFail(String message) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        // With no network the network-failure title is used; otherwise a dialog is shown only when
        // the server gave a message.
        if (!NetWorkUtil.isAvailable(this)) {
            MallDialogManager.createDialog(MallGoodsDetailActivity.this)
                    .setTitle(R.string.mall_network_fail)
                    .setMessage(message)
                    .setPositiveButton(R.string.mall_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        } else {
            if (!TextUtils.isEmpty(message)) {
                MallDialogManager.createDialog(MallGoodsDetailActivity.this)
                        .setTitle(R.string.mall_exchange_fail)
                        .setMessage(message)
                        .setPositiveButton(R.string.mall_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        }
        // Reloads the detail after every failure, so the button reflects the server's current
        // exchange state.
        mPresenter.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MallSelectAddressEvent event) {
        // A picked address always replaces the shown one.
        setDistribution(event.getAddressDetailBean());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MallModifyAddrEvent event) {
        AddressDetailBean bean = event.getAddressDetail();
        // An edit is applied only when it concerns the address now shown.
        if (!TextUtils.isEmpty(mAddressId) && mAddressId.equals(String.valueOf(bean.getId()))) {
            setDistribution(bean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MallDeleteAddrEvent event) {
        if (!TextUtils.isEmpty(mAddressId) && mAddressId.equals(event.getAddressId())) {
            // Deleting the shown address clears the block and the id, so the next exchange asks
            // for an address again.
            setDistribution(null, null, null, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginUserSaveEvent event) {
        // The detail request carries the user id, so after a login it is reloaded for that user's
        // address and exchange state.
        mPresenter.start();
    }

    /**
     * EventBus allows cancelling delivery only from a POSTING-mode subscriber. Priority 1 makes
     * this handler run before subscribers with lower priority.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
    public void onLoginDoneEvent(LoginResultEvet evet) {
        if (evet.isResult()) {
            if (!evet.getUserBean().isHasTakeLoginScore()) {
                LogSucPop logSucPop = new LogSucPop(this, true, evet.getUserBean().getLoginScore());
                logSucPop.show(mScrollView, this);
                // Stops delivery to lower-priority subscribers once this page has shown the
                // login-reward popup.
                EventBus.getDefault().cancelEventDelivery(evet);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus so event handlers stop running after the page is gone.
        EventBusManager.unregister(this);
    }

    @Override
    public DataPageBean getDataPage() {
        if(mDataHelper != null) {
            if(mDataHelper.getDataBehavior() != null) {
                // Tags the behaviour record with the goods id when a data helper and its record
                // exist.
                mDataHelper.getDataBehavior().setGoods_id(mId);
            }
        }
        return new DataPageBean("goodsdetial");
    }
}
