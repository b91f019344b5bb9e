/*
 * Draws a turning arc to the left of the text while loading, redrawing on every animation frame
 * for as long as progress is shown.
 */
package com.melritix.wifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.melritix.wifi.base.R;

/**
 * A text button that, while showProgress(true), is disabled and draws a turning arc before its
 * text.
 */
public class LoadingButton extends AppCompatTextView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mProgress;
    private float mAngle;

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(getResources().getDimension(R.dimen.base_ring_width));
    }

    public void showProgress(boolean show) {
        mProgress = show;
        setEnabled(!show);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mProgress) return;
        float size = getTextSize();
        // The ring is a circle as wide as the text size and ends half a size before the text,
        // assuming the text is centred. For example, width 300, text width 100 and size 40 give
        // left = 100 − 60 = 40, so the arc spans 40..80 and the text starts at 100.
        float left = (getWidth() - getPaint().measureText(getText().toString())) / 2 - size * 1.5f;
        float top = (getHeight() - size) / 2;
        // Follows the current text colour, which is the disabled colour while loading.
        mPaint.setColor(getCurrentTextColor());
        mRect.set(left, top, left + size, top + size);
        canvas.drawArc(mRect, mAngle, 270, false, mPaint);
        // Advancing 10° per frame and posting the next frame keeps the arc turning; after
        // showProgress(false), the early return stops the loop.
        mAngle = (mAngle + 10) % 360;
        postInvalidateOnAnimation();
    }
}
