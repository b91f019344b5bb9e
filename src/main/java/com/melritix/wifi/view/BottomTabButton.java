/*
 * Builds a tab view in code from styled attributes: an icon near the top and an 11sp label at the
 * bottom. setselect switches the icon between the selected and normal resources and the label
 * colour between green and gray, and the constructor starts every tab unselected. Taps are
 * reported to the hosting context rather than to a listener set on the view.
 */
package com.melritix.wifi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melritix.wifi.base.R;
import com.melritix.wifi.utils.DisplayUtil;

/**
 * A bottom tab: icon over label, from the attrs tabIndex, tabText, tabIconSelect and tabIconNormal.
 * A tap calls tabClick(tabIndex) on the hosting activity when it is an OnBottomTabClickListener.
 */
public class BottomTabButton extends RelativeLayout {

    public interface OnBottomTabClickListener {
        void tabClick(int index);
    }

    private ImageView mImage;
    private TextView mText;
    private int mSelectRes;
    private int mNormalRes;

    public BottomTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomTabButton);
        // Missing attributes default to 0, meaning tab index 0 and no icon resource.
        final int index = a.getInt(R.styleable.BottomTabButton_tabIndex, 0);
        mSelectRes = a.getResourceId(R.styleable.BottomTabButton_tabIconSelect, 0);
        mNormalRes = a.getResourceId(R.styleable.BottomTabButton_tabIconNormal, 0);
        String text = a.getString(R.styleable.BottomTabButton_tabText);
        // Recycled once all values have been copied out, since TypedArray instances are shared.
        a.recycle();

        mImage = new ImageView(context);
        LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageParams.addRule(CENTER_HORIZONTAL);
        // Leaves a 10dp gap above the icon; the label sits 4dp above the bottom edge.
        imageParams.topMargin = DisplayUtil.dip2px(context, 10);
        addView(mImage, imageParams);

        mText = new TextView(context);
        mText.setText(text);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(CENTER_HORIZONTAL);
        textParams.addRule(ALIGN_PARENT_BOTTOM);
        textParams.bottomMargin = DisplayUtil.dip2px(context, 4);
        addView(mText, textParams);

        setOnClickListener(v -> {
            // Works only when the view's context is itself the listener, as with an activity that
            // implements the interface; otherwise taps do nothing. The index is read once from the
            // attributes, so it stays fixed for the life of the view.
            if (getContext() instanceof OnBottomTabClickListener) {
                ((OnBottomTabClickListener) getContext()).tabClick(index);
            }
        });
        setselect(false);
    }

    public ImageView getmImage() {
        return mImage;
    }

    public void setselect(boolean select) {
        // Also sets the ImageView's selected state, so state-list drawables and callers of
        // isSelected agree with the icon shown.
        mImage.setSelected(select);
        mImage.setImageResource(select ? mSelectRes : mNormalRes);
        mText.setTextColor(ContextCompat.getColor(getContext(), select ? R.color.base_green : R.color.base_text_gray));
    }
}
