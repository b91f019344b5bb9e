/*
 * Forwards every scroll position change of a NestedScrollView to one settable listener, passing
 * the new and old offsets in pixels.
 */
package com.melritix.wifi.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * A NestedScrollView that reports its scroll position to one listener.
 */
public class MyNestedScrollView extends NestedScrollView {

    public interface Listener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private Listener mListener;

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; null stops the reporting.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener is called only after the superclass has handled the change.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
