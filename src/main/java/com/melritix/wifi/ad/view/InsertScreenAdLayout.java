/*
 * Inflates the interstitial ad layout into itself and exposes its image view, into which the
 * caller loads the ad, plus a hook for the close button. It decides nothing about when it is shown
 * or hidden.
 */
package com.melritix.wifi.ad.view;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melritix.wifi.ad.R;

/**
 * 插屏广告：广告图片和关闭按钮
 */
public class InsertScreenAdLayout extends FrameLayout {
    private ImageView mIvAd;
    private View mClose;

    public InsertScreenAdLayout(Activity activity) {
        super(activity);
        inflate(activity, R.layout.ad_layout_insert_screen, this);
        mIvAd = findViewById(R.id.ad_image);
        mClose = findViewById(R.id.ad_close);
    }

    public void setCloseClickListener(View.OnClickListener listener) {
        mClose.setOnClickListener(listener);
    }

    public ImageView getImageView() {
        return mIvAd;
    }
}
