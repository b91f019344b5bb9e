/*
 * Blocks swiping while mScanScroll is false by reporting touches as neither intercepted nor
 * consumed.
 */
package com.melritix.wifi.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off; setCurrentItem still works.
 */
public class NoScrollViewPager extends ViewPager {

    private boolean mScanScroll = true;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        mScanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With mScanScroll false the pager never intercepts, so child views still receive their
        // touches.
        return mScanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The short-circuit skips the superclass, so no drag starts even when a touch reaches the
        // pager.
        return mScanScroll && super.onTouchEvent(ev);
    }
}
