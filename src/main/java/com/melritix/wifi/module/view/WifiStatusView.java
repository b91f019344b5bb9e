/*
 * Shows a status panel with an image, spinner, title, description and button, switched among four
 * states: loading, empty list, connected to another network and Wi-Fi off. showStatus records the
 * state in mType, sets which children show and with what text, picks a minimum height, then calls
 * resetView. resetView stretches the panel over the screen height left below a header view, the
 * tabs, a line and the footer, when that space is larger than the minimum. The button's click
 * reads mType to open the system Wi-Fi settings or turn Wi-Fi on, so setDataHelper must run before
 * a click in the other-network state.
 */
package com.melritix.wifi.module.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.module.R;
import com.melritix.wifi.module.WifiSupport;
import com.melritix.wifi.utils.DisplayUtil;
import com.melritix.wifi.utils.HighLightUtil;

public class WifiStatusView extends LinearLayout {

    public static final int TYPE_LOADING = 0x00000001; // 加载中

    public static final int TYPE_EMPTY = 0x00000002; // 列表为空

    public static final int TYPE_WIFI_OTHER = 0x00000003; // 连接的是其他wifi

    public static final int TYPE_WIFI_CLOSED = 0x00000004; // 没有打开wifi

    private Context mContext;

    private ImageView mIvImage;

    private ProgressBar mProgressBar;

    private TextView mTvTitle;

    private TextView mTvDesc;

    private TextView mButton;

    /**
     * One of the TYPE_ constants, written by showStatus; it stays 0 until the first call, and then
     * the button click does nothing.
     */
    private int mType;

    private DataHelper mDataHelper;

    /**
     * Pixel floor for stretching: resetView fills the free space only when it is larger than this
     * value.
     */
    private int mMinHeight;

    /**
     * Guide overlay made by showGuide; each showStatus call clears it before the state changes.
     */
    private HighLightUtil mHighLightUtil;

    public WifiStatusView(Context context) {
        this(context, null);
    }

    public WifiStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflates the status layout into this view, so the findViewById calls in init can resolve
        // its children.
        inflate(context, R.layout.wifi_layout_status, this);
        init();
    }

    private void init() {
        // Starts as full width, wrap-content height and no top margin until showStatus stretches
        // it; findView must come before initListener because the listener is set on mButton.
        resetParams(0, 0);
        findView();
        initListener();
    }

    private void findView() {
        mIvImage = (ImageView) findViewById(R.id.iv_image);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvDesc = (TextView) findViewById(R.id.tv_desc);
        mButton = (TextView) findViewById(R.id.btn_find_near_wifi);
    }

    private void initListener() {
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mType is read at click time, so the button follows the latest showStatus call;
                // loading and empty states hide the button, and clicks do nothing in them.
                if (mType == TYPE_WIFI_OTHER) {
                    mDataHelper.clickData(getContext(),"findwifi_click");
                    // 跳转到wifi列表页面
                    try {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        // If no activity handles the Wi-Fi settings action, the exception is
                        // caught and the click has no effect.
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        //Do nothing
                    }
                } else if (mType == TYPE_WIFI_CLOSED) {
                    // 打开wifi
                    WifiSupport.openWifi(mContext);
                }
            }
        });
    }

    /**
     * 展示不同的状态
     *
     * @param type 状态类型
     * @param view 头部view
     */
    public void showStatus(int type, View view) {
        // The measured height is 0 while the header has not been measured yet, so 272dp in pixels
        // is used instead.
        int height = view.getMeasuredHeight();
        Log.d("hjk", "headView:" + view.getMeasuredHeight());

        if (height == 0) {
            height = DisplayUtil.dip2px(mContext, 272f);
        }

        // Adds the header's top margin; the cast needs the header to sit in a FrameLayout.
        // Example: a 600px header with a 40px margin gives 640.
        height += ((FrameLayout.LayoutParams) view.getLayoutParams()).topMargin;
        Log.d("hjk", "showStatus height:" + height);
        boolean hasVisible = view.getVisibility() != GONE;

        if (mHighLightUtil != null) {
            mHighLightUtil.clear();
        }

        mType = type;
        // Drops the height set by an earlier call, so the new state starts from wrap content
        // before resetView decides again.
        resetParams(0, 0);
        if (type == TYPE_LOADING) {
            mIvImage.setVisibility(INVISIBLE);
            mTvTitle.setVisibility(GONE);
            mButton.setVisibility(GONE);
            mProgressBar.setVisibility(VISIBLE);
            mTvDesc.setText(R.string.wifi_status_loading);
            mTvDesc.setTextColor(ContextCompat.getColor(mContext, R.color.rgb_170_178_183));
            mTvDesc.setVisibility(VISIBLE);
            // Loading and empty states need at least 120dp; the two states with a button use
            // 250dp.
            mMinHeight = ConvertUtils.dp2px(120f);
        } else if (type == TYPE_EMPTY) {
            mProgressBar.setVisibility(GONE);
            mTvTitle.setVisibility(GONE);
            mButton.setVisibility(GONE);
            mIvImage.setImageResource(R.drawable.wifi_empty);
            mIvImage.setVisibility(VISIBLE);
            mTvDesc.setText(R.string.wifi_status_empty);
            mTvDesc.setTextColor(ContextCompat.getColor(mContext, R.color.color_rgb_146_205_175));
            mTvDesc.setVisibility(VISIBLE);
            mMinHeight = ConvertUtils.dp2px(120f);
        } else if (type == TYPE_WIFI_OTHER) {
            mProgressBar.setVisibility(GONE);
            mTvTitle.setVisibility(GONE);
            mTvDesc.setVisibility(GONE);
            mIvImage.setImageResource(R.drawable.wifi_empty);
            mIvImage.setVisibility(VISIBLE);
            mButton.setText(R.string.wifi_find_nearby_hospital_wifi);
            mButton.setVisibility(VISIBLE);
            mMinHeight = ConvertUtils.dp2px(250f);
        } else if (type == TYPE_WIFI_CLOSED) {
            mProgressBar.setVisibility(GONE);
            mIvImage.setImageResource(R.drawable.wifi_icon_closed);
            mTvTitle.setVisibility(VISIBLE);
            mIvImage.setVisibility(VISIBLE);
            mTvDesc.setText(R.string.wifi_status_closed_desc);
            mTvDesc.setTextColor(ContextCompat.getColor(mContext, R.color.rgb_170_178_183));
            mTvDesc.setVisibility(VISIBLE);
            mButton.setText(R.string.wifi_open_switch);
            mButton.setVisibility(VISIBLE);
            mMinHeight = ConvertUtils.dp2px(250f);
        }

        resetView(height, !hasVisible);
    }

    /**
     * 重新计算view高度
     *
     * @param margin 头部figure高度
     * @param headerGone 头部view是否为GONE
     */
    private void resetView(int margin, boolean headerGone) {
        // freeHeight is the screen height less the header space and the tab, line and footer
        // sizes. Example: 1920 − 640 − 150 − 3 − 100 = 1027px, and with a 750px minimum the panel
        // is set to 1027px tall.
        int tabHeight = getResources().getDimensionPixelOffset(R.dimen.tab_height);
        int lineHeight = getResources().getDimensionPixelOffset(R.dimen.line_1dp);
        int footerHeight = getResources().getDimensionPixelOffset(R.dimen.wifi_footer_height);
        int freeHeight = ScreenUtils.getScreenHeight() - margin - tabHeight - lineHeight - footerHeight;
        if (mMinHeight < freeHeight) {
            // When the header is gone, the header space becomes the panel's top margin; otherwise
            // the margin is 0. If the free space is not above the minimum, the wrap-content height
            // from showStatus stays.
            resetParams(freeHeight, headerGone ? margin : 0);
        }
    }

    /**
     * 重置参数
     */
    private void resetParams(int height, int margin) {
        Log.d("hjk", "height:" + height + "topMargin:" + margin);
        // A height of 0 means wrap content, so this method cannot set an exact height of zero.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                height != 0 ? height : LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = margin;
        setLayoutParams(layoutParams);
    }

    public void setDataHelper(DataHelper dataHelper) {
        mDataHelper = dataHelper;
    }

    public int getType() {
        return mType;
    }

    public void showGuide(View root) {
        if (mButton != null) {
            // Each call makes a new overlay anchored on the button, replacing any overlay kept in
            // mHighLightUtil.
            mHighLightUtil = new HighLightUtil(mContext, mButton, root, R.layout.wifi_guide_hospital_wifi);
            mHighLightUtil.showFindWifiGuide();
        }
    }

    public HighLightUtil getHighLightUtil() {
        return mHighLightUtil;
    }
}
