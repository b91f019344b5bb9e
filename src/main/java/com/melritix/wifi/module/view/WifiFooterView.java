/*
 * Holds a guide text, a description text and an auto-playing image banner. Taps on the two texts
 * go to an optional onFooterClickListener. initBanner builds the banner from ad positions, drawing
 * each position's first ad from a built-in drawable or from a remote image. Banner clicks are
 * logged through DataHelper and open either the strategy screen or a web page. Autoplay follows
 * window visibility.
 */
package com.melritix.wifi.module.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import applicationlike.Router;

import ixriLio.AdBussiness;

import com.blankj.utilcode.util.ScreenUtils;
import com.melritix.wifi.base.api.bean.AdBean;
import com.melritix.wifi.base.api.bean.BaseAdBean2;
import com.melritix.wifi.base.manager.ActivityShowManager;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.module.R;
import com.melritix.wifi.utils.DisplayUtil;
import com.melritix.wifi.web.WebViewActivity;
import com.lianlian.app.imageloader.loader.ImageLoader;
import com.stx.xhb.xbanner.XBanner;

import java.util.List;

/**
 * Wi-Fi底部引导及广告banner view
 */

public class WifiFooterView extends LinearLayout {

    private TextView mTvGuide;
    private TextView mTvDesc;
    private XBanner mBanner;

    /**
     * Optional; the text click handlers check for null and do nothing without it.
     */
    private onFooterClickListener mClickListener;
    /**
     * Must be set through setmDataHelper before any banner item is clicked, since the item click
     * handler calls it without a null check.
     */
    private DataHelper mDataHelper;

    public void setmDataHelper(DataHelper mDataHelper) {
        this.mDataHelper = mDataHelper;
    }

    public WifiFooterView(Context context) {
        this(context, null);
    }

    public WifiFooterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Kept for initBanner's image loading, service calls and screen launches.
        mContext = context;
        inflate(context, R.layout.wifi_layout_footer, this);
        init();
    }

    private void init() {
        mTvGuide = (TextView) findViewById(R.id.tv_guide);
        mTvDesc = (TextView) findViewById(R.id.tv_desc);
        mBanner = (XBanner) findViewById(R.id.banner);
        mTvGuide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onGuideClick(v);
                }
            }
        });
        mTvDesc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onStrategyClick(v);
                }
            }
        });
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Autoplay runs only while the hosting window is visible and stops for any other
        // visibility value.
        if (visibility == View.VISIBLE) {
            //开始轮播
            mBanner.startAutoPlay();
        } else {
            mBanner.stopAutoPlay();
        }
    }

    private Context mContext;

    public void initBanner(List<BaseAdBean2.PositionsBean> adBeans) {
        // The height keeps a 23:4 width-to-height ratio for the screen width minus dip2px(30);
        // e.g. 1080 and 90 give 990 * 4 / 23 = 172 with integer division.
        int height = (ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(mContext, 30.0F)) * 4 / 23;
        // The cast needs the banner's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBanner.getLayoutParams();
        params.height = height;
        mBanner.setLayoutParams(params);


        mBanner.setData(adBeans, null);
        mBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                BaseAdBean2.PositionsBean item = (BaseAdBean2.PositionsBean) model;
                // Only the first ad of each position is used, so every position needs at least one
                // ad with a non-null adct.
                AdBean adBean = item.getAds().get(0);
                // An adct of "-1" marks the built-in strategy item, which loads a local drawable
                // and reports nothing. Any other item first reports its imgtracking value through
                // the AdBussiness service, looked up by its simple class name, and then loads adm
                // as the image.
                if (adBean.getAdct().equals("-1")) {
                    ImageLoader.with(mContext).res(R.drawable.icon_wifi_strategy).rectRoundCorner(10).into(view);
                } else {
                    ((AdBussiness) Router.getInstance().getService(AdBussiness.class.getSimpleName())).requestUrlListener(mContext,adBean.getImgtracking());
                    ImageLoader.with(mContext).url(adBean.getAdm()).rectRoundCorner(10).into(view);
                }
            }
        });
        mBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                //点击后回调
                BaseAdBean2.PositionsBean item = (BaseAdBean2.PositionsBean) model;
                AdBean adBean = item.getAds().get(0);
                // The same "-1" check picks the path: the strategy item logs strategy_click and
                // opens the strategy screen, while an ad reports its thclkurl value through
                // AdBussiness, logs ad_click and opens its url in WebViewActivity.
                if (adBean.getAdct().equals("-1")) {
                    mDataHelper.clickData(getContext(), "strategy_click");
                    ActivityShowManager.showWifiStrategy(mContext);
                } else {
                    ((AdBussiness) Router.getInstance().getService(AdBussiness.class.getSimpleName())).requestUrlListener(mContext,adBean.getThclkurl());
                    mDataHelper.clickData(getContext(), "ad_click");
                    WebViewActivity.show(mContext, adBean.getUrl());
                }

            }
        });
    }

    public void setClickListener(onFooterClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * 返回引导控件的全局可见区域
     */
    public Rect getGuideRect() {
        Rect r = new Rect();
        // Filled with the visible part of the guide text in the root view's coordinates.
        mTvGuide.getGlobalVisibleRect(r);
        return r;
    }

    public TextView getTvGuide() {
        return mTvGuide;
    }

    /**
     * Callbacks for the guide text and the description text; a tap on the description text is
     * delivered as onStrategyClick.
     */
    public interface onFooterClickListener {
        void onGuideClick(View view);

        void onStrategyClick(View view);
    }
}
