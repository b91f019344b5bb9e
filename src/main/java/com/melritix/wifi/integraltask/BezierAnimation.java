/*
 * Animation that moves a view along a quadratic Bezier curve from mStart, bent toward mControl, to
 * mEnd, and logs each frame.
 */
package com.melritix.wifi.integraltask;

import android.graphics.PointF;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class BezierAnimation extends Animation {
    private PointF mStart;//开始点坐标
    private PointF mEnd;//结束点坐标
    private PointF mControl;//控制点坐标

    /**
     * The points are stored by reference, not copied, so changing a passed PointF later changes
     * the path.
     */
    public BezierAnimation(PointF mStart, PointF mEnd, PointF mControl) {
        this.mStart = mStart;
        this.mEnd = mEnd;
        this.mControl = mControl;

        Log.d("anim", "start:" + mStart.toString() + "end:" + mEnd.toString() + "control:" + mControl.toString());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Each frame computes the curve point for interpolatedTime, then translates by its offset
        // from mStart, because the view is already drawn at mStart: t=0 gives (0,0), and t=1 gives
        // mEnd minus mStart.
        super.applyTransformation(interpolatedTime, t);

        //注意此处！ 必需这样计算，因为最终的点坐标，就是贝塞尔曲线开始的坐标了。
        float dx = (float) calcBezier(interpolatedTime, mStart.x, mControl.x, mEnd.x);
        float dy = (float) calcBezier(interpolatedTime, mStart.y, mControl.y, mEnd.y);

        //对bitmap进行动画
        t.getMatrix().setTranslate(dx - mStart.x, dy - mStart.y);

        Log.d("anim", "dx:" + dx + "dy:" + dy);
    }

    /**
     * 贝塞儿算法公式
     *
     * @param t  时间完成的百分比
     * @param s  开始点坐标
     * @param c  控制点坐标
     * @param e  结束点坐标
     */
    private long calcBezier(float t, float s, float c, float e) {
        Log.d("anim", "interpolatedTime:" + t);
        // Quadratic Bezier rounded to whole pixels: with s=0, c=100, e=200 at t=0.5 it gives
        // 0.25*0 + 0.5*100 + 0.25*200 = 100.
        return Math.round(Math.pow(1 - t, 2) * s + 2 * (1 - t) * t * c + Math.pow(t, 2) * e);
    }
}
