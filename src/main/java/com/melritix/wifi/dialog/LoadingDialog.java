/*
 * Shows a dialog pinned to the bottom of the screen, full width and 196dp tall, on a transparent
 * background. It displays one of three check states: a spinning ring while checking, a pass icon,
 * or a fail icon, each with a status text. The constructor inflates the layout, sets up the window
 * and enters the checking state with the default loading text. setStatus switches states and owns
 * the rotation animator, onStart and onStop restart or cancel it, and dismiss waits for the delay
 * given through setDelayDismiss.
 */
package com.melritix.wifi.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.melritix.wifi.base.R;
import com.melritix.wifi.view.ProgressRingView;

/**
 * 用户信息状态弹框
 */
public class LoadingDialog extends Dialog {
    /**
     * 正在检测
     */
    public static final int CHECKING = 0;
    /**
     * 检测通过
     */
    public static final int CHECK_PASS = 1;
    /**
     * 检测失败
     */
    public static final int CHECK_FAIL = 2;
    /**
     * The state that initView applies first.
     */
    public static final int DEFAULT = CHECKING;
    /**
     * Delay in milliseconds used by dismiss. It stays 0 unless setDelayDismiss is called, so
     * dismiss then posts with no delay.
     */
    private int mMills;
    private Context mContext;
    private View inflate;
    private TextView mTvStatus;
    private ImageView mIvStatus;
    private ProgressRingView mProgressBar;
    /**
     * The ring's rotation while checking; null in the other states.
     */
    private ObjectAnimator mAnimator;

    public LoadingDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        mContext = context;
        inflate = LayoutInflater.from(context).inflate(R.layout.user_info_dialog_loading, null);
        initDialog();
    }


    private void initDialog() {
        setContentView(inflate);
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();

        // Window attributes are set after setContentView. The 196dp height is converted to pixels
        // for setLayout.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(196));

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        window.setGravity(Gravity.BOTTOM);
        initView();
    }

    private void initView() {
        mIvStatus = inflate.findViewById(R.id.iv_status);
        mTvStatus = inflate.findViewById(R.id.tv_status);
        // Looked up through the dialog rather than inflate, which only works because initDialog
        // has already called setContentView.
        mProgressBar = findViewById(R.id.progress_bar);
        // Must run after all three views are found, since setStatus touches each of them.
        setStatus(DEFAULT, mContext.getResources().getString(R.string.dialog_loading));
    }

    /**
     * Hides both indicators first, then shows only the one for status. Any other status value
     * leaves both hidden. A CHECKING call starts an endless one-second rotation, which ends at the
     * next status or when the dialog closes.
     */
    public LoadingDialog setStatus(int status, String statusStr) {
        // Cancelling the old animator keeps repeated CHECKING calls from stacking two rotations on
        // the same view.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mIvStatus.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        if (status == CHECKING) {
            mProgressBar.setVisibility(View.VISIBLE);
            mAnimator = ObjectAnimator.ofFloat(mProgressBar, "rotation", 0f, 360f);
            mAnimator.setDuration(1000);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.start();
        } else if (status == CHECK_PASS) {
            mIvStatus.setVisibility(View.VISIBLE);
            mIvStatus.setImageResource(R.drawable.user_info_icon_pass);
        } else if (status == CHECK_FAIL) {
            mIvStatus.setVisibility(View.VISIBLE);
            mIvStatus.setImageResource(R.drawable.user_info_icon_fail);
        }
        // Null or empty text keeps the previous message. For example, setStatus(CHECK_PASS, null)
        // changes only the icon.
        if (!TextUtils.isEmpty(statusStr))
            mTvStatus.setText(statusStr);
        return this;
    }

    /**
     * The stored delay applies to every later dismiss call. Returns this so it can be chained
     * after setStatus.
     */
    public LoadingDialog setDelayDismiss(int millis) {
        this.mMills = millis;
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts the rotation cancelled in onStop when the dialog is shown again. This only
        // happens in the checking state, since mAnimator is null otherwise.
        if (mAnimator != null) {
            mAnimator.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    public void dismiss() {
        // The Handler posts to the calling thread's looper. After mMills ms the real dismiss runs
        // only if the dialog is still showing, and any exception it throws is ignored.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    if (isShowing())
                        LoadingDialog.super.dismiss();
                } catch (Exception e) {
                }
            }
        }, mMills);
    }

}
