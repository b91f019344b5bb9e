/*
 * Turns a button into a 60-second countdown. start() disables the button and shows base_count_down
 * every second. When time runs out, the saved text comes back and the button is enabled again.
 */
package com.melritix.wifi.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.melritix.wifi.base.R;

/**
 * start() disables the button for 60 s and shows the seconds left, then restores its text.
 */
public class CountDownButton extends AppCompatButton {

    private CharSequence mText;
    private CountDownTimer mTimer;

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // The original text is saved only when no countdown is running. A restart cancels the old
        // timer and keeps the first saved text, not the countdown label.
        if (mTimer == null) {
            mText = getText();
        } else {
            mTimer.cancel();
        }
        setEnabled(false);
        mTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds, truncated; e.g. 59,400 ms left shows 59.
                setText(getContext().getString(R.string.base_count_down, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                // Null marks that no countdown is running, so the next start() saves the text
                // again.
                mTimer = null;
                setText(mText);
                setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticks once the view leaves the window.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
