/*
 * Shows step-by-step mask guides over the home screen using the HighLight library. Each public
 * show method stamps the mask start time, records which guide is active and saves that guide's key
 * as seen in SPUtils. It then adds two highlights on the same view: first the guide's tip layout
 * with its own lit shape and position, then a shared acknowledge button placed by showKnowButton,
 * which also calls show(). Tapping the button logs a click, then fades the overlay and removes it;
 * clear() removes it at once and logs a cancel. mGuideType and mStartTime carry state from a show
 * call to the later end-of-mask logging, so a show method must run before either ending path.
 */
package com.melritix.wifi.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.melritix.wifi.base.R;
import com.melritix.wifi.base.SPHelper;
import com.melritix.wifi.data.CustomDataPageBean;
import com.melritix.wifi.data.DataHelper;
import com.umeng.analytics.MobclickAgent;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnBottomPosCallback;
import zhy.com.highlight.shape.BaseLightShape;
import zhy.com.highlight.view.HightLightView;

/**
 * 首页层次引导
 */
public class HighLightUtil {

    private static final String TAG = "HighLightUtil";
    /**
     * One overlay controller reused by every guide; each show call adds its highlights to it, and
     * removal always goes through its remove().
     */
    private HighLight mHighLight;
    /**
     * Gap of 8dp, in pixels, between a lit shape and its tip in the find-wifi and list guides.
     */
    private int mSpace;
    private Context mContext;
    //按钮底部margin
    private int mBtnBottomMargin;

    /**
     * View that every guide highlights; both the tip layout and the know button are anchored to
     * it.
     */
    private View mView;
    private View mLocationView;
    /**
     * Tip layout inflated for whichever guide is shown; the know button uses its own fixed layout
     * instead.
     */
    private int mLayoutRes;
    private HighLight.MarginInfo mMarginInfo;
    //点亮形状宽度的扩展，点亮形状的四周边界
    private int mPadding;

    /**
     * Analytics session for the mask page, started in onMaskStart and closed in onMaskEnd.
     */
    private DataHelper mDataHelper;

    /**
     * Start of the current mask in whole seconds once onMaskStart has run; onMaskEnd subtracts it
     * to get how long the mask was up.
     */
    private long mStartTime;

    /**
     * 层次引导类型
     */
    private String mGuideType;

    //寻找附近wifi
    public static final String GUIDE_FIND_WIFI_KEY = "guide_find_wifi";
    //wifi列表跳转wifi认证
    public static final String GUIDE_LIST_KEY = "guide_list";
    //wifi认证成功
    public static final String GUIDE_AUTH_KEY = "guide_auth";
    //wifi加速
    public static final String GUIDE_ACCELERATE_KEY = "guide_accelerate";

    /**
     * Converts the fixed dp sizes to pixels once, so the position callbacks reuse them. It also
     * opens the analytics helper; a failure there is only printed, and mDataHelper stays unset.
     */
    public HighLightUtil(Context context, View highLightView, View locationView, int layoutId) {
        mContext = context;
        // autoRemove(false) keeps the overlay up when the mask itself is tapped, so only the know
        // button or clear() takes it down.
        mHighLight = new HighLight(mContext)
                .autoRemove(false);
        mView = highLightView;
        mLocationView = locationView;
        mLayoutRes = layoutId;

        mSpace = ConvertUtils.dp2px(8f);
        mPadding = ConvertUtils.dp2px(10f);
        // The know button sits 15dp above the tab bar height. For example, a 56dp tab_height gives
        // a 71dp bottom margin.
        mBtnBottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.tab_height) + ConvertUtils.dp2px(15f);

        try {
            mDataHelper = DataHelper.newInstance(new CustomDataPageBean("mask"));
            mStartTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示首页-寻找附近引导
     */
    public void showFindWifiGuide() {
        // Set before showKnowButton, whose position callback reads it to pick the navigation-bar
        // offset.
        mGuideType = GUIDE_FIND_WIFI_KEY;
        onMaskStart();
        // Stored under the same string as the guide type; the flag is already true even if adding
        // the highlight fails below.
        SPUtils.getInstance().put(GUIDE_FIND_WIFI_KEY, true);

        // Raises the drawn shape by 8dp; the tip's bottom margin adds the same amount, so the tip
        // moves up with the shape.
        final int locationOffset = ConvertUtils.dp2px(8f);
        HighLight.OnPosCallback onPosCallback = new HighLight.OnPosCallback() {
            @Override
            public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                // The tip starts 28dp right of the lit area's left edge.
                marginInfo.leftMargin = rectF.left + ConvertUtils.dp2px(28f);
                // Bottom-anchored placement above the shape: the library's margin, plus the area's
                // height, less the 10dp trimmed off the top, plus the 8dp raise and the 8dp gap.
                // For a 60dp-tall area that is margin + 60 - 10 + 8 + 8 = margin + 66dp.
                marginInfo.bottomMargin = bottomMargin + rectF.height() - mPadding + locationOffset + mSpace;
                mMarginInfo = marginInfo;
            }
        };

        // The first two values reach resetRectF4Shape as extWidth and extHeight. Here the lit
        // rectangle grows 10dp left and right and shrinks 10dp top and bottom, so a 200×60dp view
        // lights a 220×40dp area.
        BaseLightShape baseLightShape = new BaseLightShape(-mPadding, mPadding, 0f) {
            @Override
            protected void resetRectF4Shape(RectF rectF, float extWidth, float extHeight) {
                // A negative inset grows the rectangle on that axis and a positive one shrinks it,
                // so the sign of each extension sets which way the light changes.
                rectF.inset(extWidth, extHeight);
            }

            @Override
            protected void drawShape(Bitmap bitmap, HighLight.ViewPosInfo viewPosInfo) {
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setDither(true);
                paint.setAntiAlias(true);
                RectF rectF = viewPosInfo.rectF;
                // Shifts the rounded rectangle up by locationOffset before drawing it with 35dp
                // corners, to match the tip's raised margin.
                rectF.top = rectF.top - locationOffset;
                rectF.bottom = rectF.bottom - locationOffset;
                canvas.drawRoundRect(rectF, ConvertUtils.dp2px(35f), ConvertUtils.dp2px(35f), paint);
            }
        };

        // With no view the guide is skipped. Library errors are reported through MobclickAgent
        // instead of being thrown to the caller.
        if (mView != null) {
            try {
                mHighLight.addHighLight(mView, mLayoutRes, onPosCallback, baseLightShape);
                showKnowButton(baseLightShape);
            } catch (Exception e) {
                MobclickAgent.reportError(mContext, e);
            }
        }
    }

    /**
     * 显示首页-Wifi列表跳转引导
     */
    public void showListGuide(final int headHeight) {
        onMaskStart();
        mGuideType = GUIDE_LIST_KEY;
        SPUtils.getInstance().put(GUIDE_LIST_KEY, true);
        HighLight.OnPosCallback onPosCallback = new HighLight.OnPosCallback() {
            @Override
            public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                // The tip's left edge is 70dp left of screen centre; on a 1080px screen at density
                // 3 that is 540 - 210 = 330px. Its top sits 100dp plus the 8dp gap above
                // headHeight, so headHeight must be in pixels.
                marginInfo.leftMargin = ScreenUtils.getScreenWidth() / 2 - ConvertUtils.dp2px(70f);
                marginInfo.topMargin = headHeight - ConvertUtils.dp2px(100f) - mSpace;
                mMarginInfo = marginInfo;
            }
        };

        // Shrinks the lit width by 8dp on each side. The height extension is zero because
        // drawShape sets top and bottom itself.
        BaseLightShape baseLightShape = new BaseLightShape(ConvertUtils.dp2px(8f), 0f, 0f) {
            @Override
            protected void resetRectF4Shape(RectF rectF, float extWidth, float extHeight) {
                rectF.inset(extWidth, extHeight);
            }

            @Override
            protected void drawShape(Bitmap bitmap, HighLight.ViewPosInfo viewPosInfo) {
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setDither(true);
                paint.setAntiAlias(true);
                RectF rectF = viewPosInfo.rectF;
                // Ignores the view's own vertical bounds and lights an 80dp band starting 5dp
                // below headHeight. For example, headHeight 600px at density 3 gives top 615 and
                // bottom 855.
                rectF.top = headHeight + ConvertUtils.dp2px(5f);
                rectF.bottom = rectF.top + ConvertUtils.dp2px(80f);
                canvas.drawRoundRect(rectF, ConvertUtils.dp2px(6f), ConvertUtils.dp2px(6f), paint);
            }
        };

        mHighLight.addHighLight(mView, mLayoutRes, onPosCallback, baseLightShape);
        showKnowButton(baseLightShape);
    }

    /**
     * 显示首页-Wifi认证成功引导
     */
    public void showAuthGuide() {
        onMaskStart();
        mGuideType = GUIDE_AUTH_KEY;
        SPUtils.getInstance().put(GUIDE_AUTH_KEY, true);
        // Negative extensions on both axes grow the lit area by 10dp on every side of the view.
        BaseLightShape baseLightShape = new BaseLightShape(-mPadding, -mPadding, 0f) {
            @Override
            protected void resetRectF4Shape(RectF rectF, float extWidth, float extHeight) {
                rectF.inset(extWidth, extHeight);
            }

            @Override
            protected void drawShape(Bitmap bitmap, HighLight.ViewPosInfo viewPosInfo) {
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setDither(true);
                paint.setAntiAlias(true);
                RectF rectF = viewPosInfo.rectF;
                canvas.drawRoundRect(rectF, ConvertUtils.dp2px(35f), ConvertUtils.dp2px(35f), paint);
            }
        };

        // Keeps the library's below-the-view placement and replaces only the left margin, putting
        // the tip 60dp left of the lit area's right edge.
        OnBottomPosCallback onBottomPosCallback = new OnBottomPosCallback() {
            @Override
            public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                // super fills the default margins first; overwriting leftMargin afterwards keeps
                // the vertical placement from the library.
                super.getPos(rightMargin, bottomMargin, rectF, marginInfo);
                marginInfo.leftMargin = rectF.right - ConvertUtils.dp2px(60f);
            }
        };

        mHighLight.addHighLight(mView, mLayoutRes, onBottomPosCallback, baseLightShape);

        showKnowButton(baseLightShape);
    }


    /**
     * 显示首页-Wifi加速引导
     */
    public void showAccelerateGuide() {
        onMaskStart();
        mGuideType = GUIDE_ACCELERATE_KEY;
        SPUtils.getInstance().put(GUIDE_ACCELERATE_KEY, true);
        // Same 10dp growth on every side and the same 35dp corners as the auth guide.
        BaseLightShape baseLightShape = new BaseLightShape(-mPadding, -mPadding, 0f) {
            @Override
            protected void resetRectF4Shape(RectF rectF, float extWidth, float extHeight) {
                rectF.inset(extWidth, extHeight);
            }

            @Override
            protected void drawShape(Bitmap bitmap, HighLight.ViewPosInfo viewPosInfo) {
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setDither(true);
                paint.setAntiAlias(true);
                RectF rectF = viewPosInfo.rectF;
                canvas.drawRoundRect(rectF, ConvertUtils.dp2px(35f), ConvertUtils.dp2px(35f), paint);
            }
        };

        try {
            mHighLight.addHighLight(mView, mLayoutRes, new OnBottomPosCallback() {
                @Override
                public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                    super.getPos(rightMargin, bottomMargin, rectF, marginInfo);
                    // Same placement rule as the auth guide, but 45dp from the lit area's right
                    // edge.
                    marginInfo.leftMargin = rectF.right - ConvertUtils.dp2px(45f);
                }
            }, baseLightShape);
            showKnowButton(baseLightShape);
        } catch (NullPointerException ignored) {
            // Nothing was shown, so the guide is not saved as seen and is offered again.
            SPUtils.getInstance().put(GUIDE_ACCELERATE_KEY, false);
        }

    }

    /**
     * Adds the shared acknowledge button as a second highlight on mView, shows the whole overlay,
     * then wires the button's click to end the mask. It must run last in each show method, because
     * it is the only place that calls show().
     */
    private void showKnowButton(BaseLightShape shape) {
        mHighLight.addHighLight(mView, R.layout.wifi_guide_button_know, new HighLight.OnPosCallback() {
            @Override
            public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                // Centres the button horizontally. For example, a 1080px screen and a 300px button
                // give a left margin of 390px.
                int knowWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.wifi_guide_know_width);
                int knowHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.wifi_guide_know_height);
                marginInfo.leftMargin = (ScreenUtils.getScreenWidth() - knowWidth) / 2;
                marginInfo.bottomMargin = mBtnBottomMargin;

                // When a navigation bar is present, the find-wifi and list guides lower the button
                // by 20dp; the auth and accelerate guides keep the default margin.
                if (DeviceUtil.checkDeviceHasNavigationBar(mContext)) {
                    if (mGuideType.equals(GUIDE_FIND_WIFI_KEY) || mGuideType.equals(GUIDE_LIST_KEY)) {
                        marginInfo.bottomMargin = mBtnBottomMargin - ConvertUtils.dp2px(20f);
                    } else if (mGuideType.equals(GUIDE_LIST_KEY)) {
                        marginInfo.bottomMargin = mBtnBottomMargin - knowHeight;
                    }
                }

            }
        }, shape);
        // Runs after both highlights are added, so the overlay is built with the tip and the
        // button together.
        mHighLight.show();

        // The overlay view is looked up only after show(). If it is absent, or has no second
        // child, the button gets no click listener.
        if (mHighLight.getHightLightView() != null) {
            //下标1为按钮布局
            View view = mHighLight.getHightLightView().getChildAt(1);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs the end with type 1 before the fade starts, so the recorded
                        // duration leaves out the 500ms animation.
                        onMaskEnd(1);
                        HightLightView highLightView = mHighLight.getHightLightView();
                        alphaAnim(highLightView);
                    }
                });
            }
        }
    }


    /**
     * 透明度屏幕动画
     *
     * @param highLightView
     */
    private void alphaAnim(HightLightView highLightView) {
        // Fades the overlay to 10% opacity over 500ms, and removes it only once the fade has
        // ended.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
        alphaAnimation.setDuration(500);
        highLightView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal waits for the fade; removing earlier would cut the animation off.
                mHighLight.remove();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 取消引导
     */
    public void clear() {
        // Only a visible overlay is removed and logged as a cancel (type 0).
        if (mHighLight.isShowing()) {
            mHighLight.remove();
            onMaskEnd(0);
        }
    }


    /**
     * 支持一键连接按钮与搜索按钮位置动画效果
     */
    private void buttonAnim(final View view) {
        if (view == null) return;

        //底部按钮未布局
        int[] location = new int[2];
        mLocationView.getLocationInWindow(location);
        if (location[1] == 0) {
            return;
        }

        ValueAnimator valueAnimator = ValueAnimator.ofInt(ConvertUtils.dp2px(315f), ConvertUtils.dp2px(145f))
                .setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.getLayoutParams().width = (int) valueAnimator.getAnimatedValue();
                view.requestLayout();
            }
        });
        valueAnimator.start();

        //按钮X Y 位置通过平移到定位View的位置来定位动画
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        Rect targetRect = new Rect();
        mLocationView.getGlobalVisibleRect(targetRect);
        int xOffset = targetRect.left - rect.left;
        int yOffset = targetRect.top - rect.top;
        final ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "translationX", 0, xOffset);
        final ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "translationY", 0, yOffset);
        animatorX.setDuration(500);
        animatorX.start();
        animatorY.setDuration(500);
        animatorY.start();
    }

    //设置遮罩层的打点
    private void onMaskStart() {
        // Whole seconds; this overwrites any earlier start, so onMaskEnd measures from the latest
        // guide.
        mDataHelper.onStart();
        mStartTime = System.currentTimeMillis() / 1000;
    }

    private void onMaskEnd(int maskType) {
        long endTime = System.currentTimeMillis() / 1000;
        // Duration in whole seconds; for example, a start of 1000 and an end of 1012 are sent as
        // "12".
        long duration = endTime - mStartTime;
        mDataHelper.getDataBehavior().setDuration(String.valueOf(duration));
        //Wifi认证状态
        mDataHelper.getDataBehavior().setStatus(SPHelper.getAuthStatus());
        // Closes the session opened in onMaskStart, then sends a separate click event recording
        // how the mask was left.
        mDataHelper.onEnd();
        onMaskClick(maskType);
    }

    //设置遮罩层的打点
    private void onMaskClick(int maskType) {
        //maskType：点击遮罩层的方式；0-取消引导，1-点击按钮 (已知悉)
        try {
            // A new helper carries the click event apart from the session in mDataHelper; any
            // failure here is only printed.
            DataHelper dataHelper = DataHelper.newInstance(new CustomDataPageBean("mask"));
            dataHelper.getDataBehavior().setLetters(String.valueOf(maskType));
            dataHelper.getDataBehavior().setStatus(SPHelper.getAuthStatus());
            dataHelper.clickData(mContext, "mask_click");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the callback straight to the overlay, so it applies to whichever guide is removed
     * later.
     */
    public void setRemoveListener(HighLightInterface.OnRemoveCallback listener) {
        mHighLight.setOnRemoveCallback(listener);
    }

}
