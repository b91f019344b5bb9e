/*
 * Watches every global layout pass of the activity's content view and reports keyboard show and
 * hide transitions to a single listener.
 */
package com.melritix.wifi.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出/收起监听：比较窗口可见区域与根布局高度
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private View mContentView;
    private KeyBoardListener mKeyBoardListener;
    private boolean mShowing;

    public KeyboardChangeListener(Activity activity) {
        mContentView = activity.findViewById(android.R.id.content);
        // The constructor registers the listener itself, so the activity's content view must exist
        // when it is built.
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener listener) {
        mKeyBoardListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mContentView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = mContentView.getRootView().getHeight();
        // With a root height of 2000 and a visible bottom of 1200, the gap is 800, which is above
        // 2000/4 = 500, so the keyboard counts as shown.
        int keyboardHeight = rootHeight - visible.bottom;
        // 超过根布局高度1/4视为键盘弹出
        boolean show = keyboardHeight > rootHeight / 4;
        // Only transitions are reported, and mShowing is updated only while a listener is set; a
        // hide is reported with height 0.
        if (show != mShowing && mKeyBoardListener != null) {
            mShowing = show;
            mKeyBoardListener.onKeyboardChange(show, show ? keyboardHeight : 0);
        }
    }
}
