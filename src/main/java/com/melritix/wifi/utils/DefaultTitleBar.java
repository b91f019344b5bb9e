/*
 * Wraps a title bar found by fixed ids inside a decor view and offers chainable setters for its
 * background, title, back button and right-side icon or text. It is built either from an
 * activity's window decor view or from a fragment's view plus that fragment's activity. init looks
 * up the five views once, and by default the back button finishes the owning activity. Each setter
 * returns this for chaining, except the setRightTxtClick pair.
 */
package com.melritix.wifi.utils;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melritix.wifi.base.BaseActivity;
import com.melritix.wifi.base.BaseFragment;
import com.melritix.wifi.base.R;

public class DefaultTitleBar implements View.OnClickListener{


    private BaseActivity mActivity;
    private View mDecorView;

    private RelativeLayout mRlTitle;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvRight;
    private ImageView mIvRight;

    /**
     * A null decorView leaves every field null, so the setters may only be used when a view was
     * given. The fragment's activity must be a BaseActivity for the cast to succeed.
     */
    public DefaultTitleBar(View decorView, BaseFragment fragment) {
        if(null!=decorView){
            mDecorView = decorView;
            mActivity = (BaseActivity) fragment.getActivity();
            init(decorView);
        }
    }

    public DefaultTitleBar(BaseActivity activity) {
        mDecorView = activity.getWindow().getDecorView();
        mActivity = activity;
        init(mDecorView);
    }

    /**
     * The decor view must contain these ids; findViewById returns null for a missing one, and the
     * back view is used at once below.
     */
    private void init(View decorView) {
        mRlTitle = (RelativeLayout) decorView.findViewById(R.id.rl_title);
        mTvTitle = (TextView) decorView.findViewById(R.id.title);
        mTvRight =  (TextView) decorView.findViewById(R.id.right_txt);
        mIvBack = (ImageView) decorView.findViewById(R.id.back);
        mIvRight = (ImageView) decorView.findViewById(R.id.right_icon);
        mIvBack.setOnClickListener(this);
    }




    @Override
    public void onClick(View v) {
        // Only the back id is handled here. setBackClickListener replaces this listener, after
        // which finish() no longer runs on back taps.
        int id = v.getId();
        if(id == R.id.back){
            mActivity.finish();
        }
    }

    public DefaultTitleBar setBackgroundColor(int backgroundColor){
        mRlTitle.setBackgroundColor(backgroundColor);
        return this;
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }



    /**
     * A titleRes of 0 sets an empty title instead of looking up a resource.
     */
    public DefaultTitleBar setmTvTitle(@StringRes int titleRes) {
        String title = "";
        if(0!=titleRes){
            title = mActivity.getResources().getString(titleRes);
        }
        return setmTvTitle(title);
    }

    public DefaultTitleBar setmTvTitle(@StringRes int titleRes,@ColorRes int color) {
        String title = "";
        if(0!=titleRes){
            title = mActivity.getResources().getString(titleRes);
        }
        return setmTvTitle(title,color);
    }




    public DefaultTitleBar setmTvTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }

    public DefaultTitleBar setmTvTitle(String title,@ColorRes int color) {
        mTvTitle.setText(title);
        // A color of 0 keeps the current text color; any other value is resolved as a color
        // resource through the activity.
        if(0!=color){
            mTvTitle.setTextColor(mActivity.getResources().getColor(color));
        }
        return this;
    }

    public DefaultTitleBar setBackClickListener(View.OnClickListener listener){
        mIvBack.setOnClickListener(listener);
        return this;
    }

    public DefaultTitleBar setBackRes(@DrawableRes int backRes){
        mIvBack.setImageResource(backRes);
        return this;
    }

    /**
     * Each call replaces the icon and listener and makes the view visible.
     */
    public DefaultTitleBar setRightIcon(@DrawableRes int srcRes,View.OnClickListener listener){
        mIvRight.setVisibility(View.VISIBLE);
        mIvRight.setImageResource(srcRes);
        mIvRight.setOnClickListener(listener);
        return this;
    }
    /**
     * GONE rather than INVISIBLE, so the hidden back view takes up no space in the layout.
     */
    public DefaultTitleBar setBackVisiable(boolean backVisiable){
        mIvBack.setVisibility(backVisiable?View.VISIBLE:View.GONE);
        return this;
    }

    /**
     * Passing 0 as the color leaves the right text's current color unchanged.
     */
    public void setRightTxtClick(int strRes,View.OnClickListener onClickListener){
        setRightTxtClick(strRes,0,onClickListener);
    }

    public void setRightTxtClick(int strRes,int colorRes,View.OnClickListener onClickListener){
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(strRes);
        if(0!=colorRes){
            mTvRight.setTextColor(colorRes);
        }
        mTvRight.setOnClickListener(onClickListener);
    }
}
