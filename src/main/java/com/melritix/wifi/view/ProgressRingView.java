/*
 * Paints a fixed, green, round-capped 270° arc that fills the view; the view does not move the arc
 * itself.
 */
package com.melritix.wifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.melritix.wifi.base.R;

/**
 * A three-quarter ring; its owner rotates it to show progress.
 */
public class ProgressRingView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public ProgressRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(getResources().getDimension(R.dimen.base_ring_width));
        mPaint.setColor(ContextCompat.getColor(context, R.color.base_green));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is drawn centred on its path, so insetting by half the width keeps it inside
        // the view; e.g. a 4 px stroke in a 100 px view uses a 2..98 rect.
        float half = mPaint.getStrokeWidth() / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        // Starts at 0°, the 3 o'clock position, and sweeps 270° clockwise.
        canvas.drawArc(mRect, 0, 270, false, mPaint);
    }
}
