// Stand-in for the HighLight guide library's BaseLightShape (not served): reshapes the view's rect
// by (dx, dy) and draws the lit area into the overlay's hole mask.
package zhy.com.highlight.shape;

import android.graphics.Bitmap;
import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public abstract class BaseLightShape {
    protected float dx;
    protected float dy;
    protected float blurRadius;

    public BaseLightShape(float dx, float dy, float blurRadius) {
        this.dx = dx;
        this.dy = dy;
        this.blurRadius = blurRadius;
    }

    /** Draws the lit area: whatever is painted into bitmap is cut out of the dimmed overlay. */
    public void shape(Bitmap bitmap, HighLight.ViewPosInfo viewPosInfo) {
        resetRectF4Shape(viewPosInfo.rectF, dx, dy);
        drawShape(bitmap, viewPosInfo);
    }

    protected abstract void resetRectF4Shape(RectF viewPosInfoRectF, float dx, float dy);

    protected abstract void drawShape(Bitmap bitmap, HighLight.ViewPosInfo viewPosInfo);
}
