/*
 * Displays a caller-supplied view as a full-width banner in its own window at the top of the
 * screen, sliding it down from above and sliding it back up to remove it. show(...) builds and
 * adds the window, starts the entry animation and posts a delayed message whose handler starts the
 * exit. dismiss(), an upward drag, or a release after dragging far enough start the same exit. The
 * window is removed only when an exit animation ends, and both the start and the end of the exit
 * check that the banner is still attached, so repeated exits do not remove it twice.
 */
package com.melritix.wifi.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class NotificationFloatBar implements View.OnTouchListener {
    private Context mContext;
    private WindowManager wm;
    private LinearLayout linearLayout;
    private ViewCallback mViewCallback;
    private int downY;
    /**
     * Bound to the looper of the thread that builds the bar; any message it receives starts the
     * exit animation, whatever its code.
     */
    private Handler mHander = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            animDismiss();
        }
    };

    public NotificationFloatBar(Context context){
        this.mContext = context;
    }

    private void animShow() {
        // Starts one full measured height above its resting place, so it must run after
        // createTitleView has measured the layout.
        ObjectAnimator animator=ObjectAnimator.ofFloat(linearLayout, "translationY",-linearLayout.getMeasuredHeight(),0);
        animator.setDuration(600);
        animator.start();
    }

    private void animDismiss() {
        // Returns early when no banner was created yet or it has already been removed from the
        // window.
        if (linearLayout == null || linearLayout.getParent() == null) return;
        ObjectAnimator animator=ObjectAnimator.ofFloat(linearLayout, "translationY",linearLayout.getTranslationY(),-linearLayout.getMeasuredHeight());
        animator.setDuration(600);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Rechecked here because several exit animations can be running at once; only the
                // first to finish removes the view.
                if (linearLayout == null || linearLayout.getParent() == null) return;
                linearLayout.setVisibility(View.GONE);
                wm.removeView(linearLayout);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
            }
        });
    }

    public void show(View contentView){
        createTitleView(contentView);
        animShow();
        // Auto-dismisses four seconds after showing; the message is not cancelled by dismiss() or
        // by touch, so if the banner is already gone it later hits the early return in
        // animDismiss.
        mHander.sendEmptyMessageDelayed(20,4000);
    }

    public void dismiss(){
        animDismiss();
    }


    private void createTitleView(View contentView) {
        linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        // The callback sees the content view before it is placed in the layout, and is skipped
        // when either the callback or the content view is null.
        if (mViewCallback != null && contentView != null){
            mViewCallback.callback(contentView,this);
        }
        linearLayout.setOnTouchListener(this);
        linearLayout.addView(contentView);
        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN // 全屏显示
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN // 指定窗口坐标为绝对坐标的（位于屏幕之外部分的窗口也需要纳入坐标系中）。
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL //位于窗口之外的触摸事件交给后面的窗口处理
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 窗口不获取焦点
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.gravity = Gravity.TOP;
        params.x = 0;
        params.y = 0;
        params.format = PixelFormat.TRANSLUCENT;
        params.alpha = 1.0f;
        // Zero specs are UNSPECIFIED, so the layout reports its natural content height, which then
        // becomes the window height.
        linearLayout.measure(0,0);
        params.height = linearLayout.getMeasuredHeight();
        wm.addView(linearLayout, params);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // On release, dismisses when the banner is offset by more than two thirds of its
                // height (e.g. beyond 100 px for a 150 px banner), otherwise snaps it back to
                // rest.
                if (Math.abs(linearLayout.getTranslationY()) > (linearLayout.getMeasuredHeight() / 1.5)) {
                    Log.e("TAG", "回弹");
                    animDismiss();
                }else{
                    linearLayout.setTranslationY(0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = (int) event.getRawY() - downY;
                // Any upward movement from the press point dismisses at once, without waiting for
                // the release.
                if (deltaY < 0) { //向上移动
                    animDismiss();
                }
                break;
            default:
                break;
        }
        // Returning true on the press makes the banner receive the following move and release
        // events as well.
        return true;
    }

    /**
     * Returns this so it can be chained before show(...); it has to be set before show, since the
     * callback runs inside createTitleView.
     */
    public NotificationFloatBar setViewCallback(ViewCallback viewCallback) {
        this.mViewCallback = viewCallback;
        return this;
    }

    /**
     * 视图回调
     */
    public interface ViewCallback{
        void callback(View contentView, NotificationFloatBar bar);
    }
}
