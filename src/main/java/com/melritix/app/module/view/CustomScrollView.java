/*
 * Extends ScrollView so that outside code can follow scrolling. Each scroll-position change
 * reaches the framework's usual handling first and is then forwarded to at most one registered
 * listener.
 */
package com.melritix.app.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    /**
     * Only one listener is kept; setting another replaces it, and setting null stops forwarding.
     */
    private ScrollViewListener mScrollViewListener;

    public interface ScrollViewListener {
        /**
         * x and y are the new horizontal and vertical scroll offsets, and oldx and oldy are the
         * offsets before the change.
         */
        void onScrollChanged(ScrollView scrollView, int x, int y,int oldx, int oldy);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollViewListener(ScrollViewListener l) {
        mScrollViewListener = l;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first so its own scroll bookkeeping is done before the listener sees
        // the change.
        super.onScrollChanged(l, t,oldl, oldt);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
