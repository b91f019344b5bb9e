/*
 * Shows one exchange order and lets the user confirm receipt. init reads the order id from the
 * launching intent and creates an ExchangePresenter. The presenter's constructor hands itself back
 * through setPresenter, which starts the order request before initView binds the widgets. When the
 * order arrives, showOrder fills the fields and uses the order status to pick the status icon, the
 * logistics link state and whether the confirm button is visible. The loaded order is kept in
 * mMallOrderBean for the confirm dialog, the analytics page data and the local switch to finished
 * after a confirm succeeds.
 */
package com.melritix.app.module.mall.exchange.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritix.app.module.mall.R;
import com.melritix.app.module.mall.api.bean.MallOrderBean;
import com.melritix.app.module.mall.exchange.distribution.OrderDistributionActivity;
import com.melritix.app.module.manager.MallDialogManager;
import com.melritix.app.toolkit.utils.CalendarUtil;
import com.melritix.wifi.base.BaseActivity;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.data.IDataBehaviorPage;
import com.melritix.wifi.utils.StatusBarUtil;
import com.lianlian.app.imageloader.loader.ImageLoader;

import java.util.Calendar;

/**
 * 兑换
 */
public class ExchangeDetailActivity extends BaseActivity implements ExchangeContract.View, IDataBehaviorPage {
    /**
     * Intent extra key for the order id; show() writes it and init() reads it, so both must use
     * this same key.
     */
    private static final String ID_KEY = "id_key";
    private ExchangeContract.Presenter mPresenter;

    private TextView mTvOrderStatus;
    private ImageView mIvOrderStatus;

    private ImageView mIvImage;
    private TextView mTvGoodsName;

    private TextView mTvDistributionName;
    private TextView mTvDistributionAddress;
    private TextView mTvDistributionDetail;

    private TextView mTvPay;

    private TextView mTvOrderNo;
    private TextView mTvOrderTime;
    private LinearLayout mLlAuthFail;
    private TextView mTvAuthFailPrompt;

    private TextView mTvConfirm;

    /**
     * Order id from the launching intent, used to load the order and to open the logistics screen;
     * null if the extra was absent.
     */
    private String mId;

    /**
     * Last non-null order given to showOrder, and null until one arrives; the confirm dialog and
     * getDataPage read it.
     */
    private MallOrderBean mMallOrderBean;

    public static void show(Context context, String id) {
        Intent intent = new Intent(context, ExchangeDetailActivity.class);
        intent.putExtra(ID_KEY, id);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mall_activity_exchange_detail;
    }

    @Override
    protected void init() {
        mId = getIntent().getStringExtra(ID_KEY);
        // The constructor calls setPresenter, which stores the presenter in mPresenter and queues
        // the order request, so no local reference is needed.
        new ExchangePresenter(this, this, mId);
        initView();
    }

    @Override
    protected void setStatuBar() {
        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setColorNoTranslucent(this, Color.parseColor("#ff05d0bf"));
    }

    private void initView() {
        mTvOrderStatus = findViewById(R.id.tv_order_status);

        mIvOrderStatus = findViewById(R.id.iv_order_status);
        mIvImage = findViewById(R.id.iv_image);
        mTvGoodsName = findViewById(R.id.tv_goods_name);

        mTvDistributionName = findViewById(R.id.tv_distribution_name);
        mTvDistributionAddress = findViewById(R.id.tv_distribution_address);
        mTvDistributionDetail = findViewById(R.id.tv_distribution_detail);

        mTvPay = findViewById(R.id.tv_pay);

        mTvOrderNo = findViewById(R.id.tv_order_no);
        mTvOrderTime = findViewById(R.id.tv_order_time);

        mLlAuthFail = findViewById(R.id.ll_auth_fail);
        mTvAuthFailPrompt = findViewById(R.id.tv_prompt_fail);

        mTvConfirm = findViewById(R.id.tv_confirm);

        // The title bar gets a transparent background, a white back icon and a white title.
        getDefaultTitleBar().setBackRes(R.drawable.mall_icon_back_white)
                .setBackgroundColor(Color.TRANSPARENT)
                .setmTvTitle(R.string.mall_exchange_detail, R.color.white);
        // Opens the logistics list for mId. The listener stays attached, but showOrder disables
        // this view while the order is awaiting review or delivery, and a disabled view gets no
        // clicks.
        mTvDistributionDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderDistributionActivity.show(ExchangeDetailActivity.this, mId);
            }
        });
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Analytics errors are caught and printed, so a tracking failure cannot stop the
                // dialog below from opening.
                try{
                    DataHelper.newInstance(ExchangeDetailActivity.this).clickData(ExchangeDetailActivity.this,
                            "receiptconfirm_click");
                }catch (Exception e){
                    e.printStackTrace();
                }
                MallDialogManager.createDialog(ExchangeDetailActivity.this)
                        .setTitle(R.string.mall_confirm_delivery_goods)
                        .setMessage(R.string.mall_prompt_confirm_delivery_goods)
                        .setNegativeButton(R.string.mall_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .setPositiveButton(R.string.mall_alert_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Sends the id from the loaded order rather than mId, and does
                                // nothing if no order has loaded.
                                if (mMallOrderBean != null) {
                                    mPresenter.onConfirm(mMallOrderBean.getOrderId());
                                }
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void setPresenter(ExchangeContract.Presenter presenter) {
        mPresenter = presenter;
        mPresenter.start();
    }

    @Override
    public void showOrder(MallOrderBean mallOrderBean) {
        // A null order leaves the screen and mMallOrderBean unchanged.
        if (mallOrderBean == null) {
            return;
        }
        mMallOrderBean = mallOrderBean;
        mTvOrderStatus.setText(mallOrderBean.getOrderStatusName());
        // With no thumbnail URL no load starts, and the image view keeps its earlier content.
        if (!TextUtils.isEmpty(mallOrderBean.getThumbnailImg())) {
            ImageLoader.with(this)
                    .url(mallOrderBean.getThumbnailImg())
                    .rectRoundCorner(5)
                    .into(mIvImage);
        }
        mTvGoodsName.setText(mallOrderBean.getGoodsName());

        mTvDistributionName.setText(mallOrderBean.getReceiverName() + "   " + mallOrderBean.getReceiverPhone());
        mTvDistributionAddress.setText(mallOrderBean.getAddress());

        mTvPay.setText(getString(R.string.mall_format_score, String.valueOf(mallOrderBean.getOrderGoodsIntegral())));

        mTvOrderNo.setText(mallOrderBean.getOrderId());
        Calendar calendar = Calendar.getInstance();
        // The creation time is read as epoch milliseconds and shown to the minute in the device's
        // default time zone.
        calendar.setTimeInMillis(mallOrderBean.getGmtCreatetime());
        mTvOrderTime.setText(CalendarUtil.format(calendar, "yyyy-MM-dd HH:mm"));

        // Hidden on every call, so only the awaiting-receipt case below shows it; after a confirm
        // succeeds, the redraw as finished hides it again.
        mTvConfirm.setVisibility(View.GONE);
        /*未审核和待发货，则不显示“物流详情”*/
        if (mallOrderBean.getOrderStatus() == MallOrderBean.OrderStatus.WAITING_AUTH || mallOrderBean.getOrderStatus() == MallOrderBean.OrderStatus.WAITING_DELIVER) {
            // Before shipment the link shows the none text and is disabled.
            mTvDistributionDetail.setText(R.string.mall_none);
            mTvDistributionDetail.setEnabled(false);
            if (mallOrderBean.getOrderStatus() == MallOrderBean.OrderStatus.WAITING_AUTH) {//未审核
                mIvOrderStatus.setImageResource(R.drawable.mall_icon_exchange_detail_wait_check);
            } else if (mallOrderBean.getOrderStatus() == MallOrderBean.OrderStatus.WAITING_DELIVER) {//待发货
                mIvOrderStatus.setImageResource(R.drawable.mall_icon_exchange_detail_wait_deliver);
            }
        } else {
            mTvDistributionDetail.setEnabled(true);

            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
            // its minimum size first, or the arrow would not show.
            Drawable rightArrow = getResources()
                    .getDrawable(R.drawable.mall_address_edit_right_arrow);
            rightArrow.setBounds(0, 0,
                    rightArrow.getMinimumWidth(), rightArrow.getMinimumHeight());
            mTvDistributionDetail.setCompoundDrawables(null, null,
                    rightArrow, null);
            switch (mallOrderBean.getOrderStatus()) {
                case MallOrderBean.OrderStatus.WAITING_RECEIVE://待收货
                    mTvConfirm.setVisibility(View.VISIBLE);
                    mTvDistributionDetail.setText(R.string.mall_prompt_receiveing);
                    mIvOrderStatus.setImageResource(R.drawable.mall_icon_exchange_detail_wait_receive);
                    break;
                case MallOrderBean.OrderStatus.FINISHED://已完成
                    mTvDistributionDetail.setText(R.string.mall_prompt_thanks_exchange);
                    mIvOrderStatus.setImageResource(R.drawable.mall_icon_exchange_detail_finish);
                    break;
                case MallOrderBean.OrderStatus.REFUNDED://退回
                    mTvDistributionDetail.setText(R.string.mall_prompt_thanks_exchange);
                    mIvOrderStatus.setImageResource(R.drawable.mall_icon_exchange_detail_refund);
                    break;
                // Any other status keeps the link enabled with its arrow, but leaves the link text
                // and status icon as they were.
                default:
                    break;
            }
        }

        // The reason panel depends only on whether a non-empty reviewer reason is present, not on
        // the status.
        if (!TextUtils.isEmpty(mallOrderBean.getReviewerReason())) {
            mLlAuthFail.setVisibility(View.VISIBLE);
            mTvAuthFailPrompt.setText(mallOrderBean.getReviewerReason());
        } else {
            mLlAuthFail.setVisibility(View.GONE);
        }
    }

    @Override
    public void showConfirmSuccess() {
        // Marks the order finished locally instead of reloading it. mMallOrderBean is set here
        // because the dialog calls onConfirm only once an order has loaded.
        mMallOrderBean.setOrderStatus(MallOrderBean.OrderStatus.FINISHED);
        showOrder(mMallOrderBean);
    }

    @Override
    public void showConfirmFail() {

    }

    @Override
    public DataPageBean getDataPage() {
        // The order status is added as a string only when the inherited helper, its behavior
        // object and a loaded order all exist; the page name is returned in every case.
        if (mDataHelper != null && mDataHelper.getDataBehavior() != null && mMallOrderBean != null) {
            mDataHelper.getDataBehavior().setGoods_status(String.valueOf(mMallOrderBean.getOrderStatus()));
        }
        return new DataPageBean("goodsrecdetials");
    }
}
