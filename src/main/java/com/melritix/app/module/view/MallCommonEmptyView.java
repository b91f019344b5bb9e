/*
 * Holds an icon and a prompt text shown for empty content, both found among its inflated children.
 * The child views are looked up once inflation finishes, after which chained setters change the
 * icon or text.
 */
package com.melritix.app.module.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritix.app.module.mall.R;

public class MallCommonEmptyView extends LinearLayout {

    private ImageView mIvEmptyIcon;
    private TextView mTvEmptyPrompt;

    public MallCommonEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout inflated into this view must contain children with these ids; until this
        // method has run both fields are null, so the setters are only usable after inflation.
        mIvEmptyIcon = (ImageView) findViewById(R.id.iv_empty_icon);
        mTvEmptyPrompt = (TextView) findViewById(R.id.tv_empty_prompt);
    }

    public MallCommonEmptyView setEmptyPrompt(@StringRes int strResId) {
        // A resource id of 0 means "no value", so the prompt keeps whatever text the layout gave
        // it.
        if (strResId != 0) {
            mTvEmptyPrompt.setText(strResId);
        }
        // Returning this lets calls chain, e.g. view.setEmptyPrompt(text).setEmptyIcon(icon).
        return this;
    }

    public MallCommonEmptyView setEmptyIcon(@DrawableRes int iconResId) {
        // As with the prompt, 0 leaves the current image in place.
        if (iconResId != 0) {
            mIvEmptyIcon.setImageResource(iconResId);
        }
        return this;
    }


}
