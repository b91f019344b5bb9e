// Stand-in for the HighLight guide library's HightLightView (not served): the overlay. It dims
// everything except the shapes of the highlighted views and holds the tip layouts as children, in
// the order they were added.
package zhy.com.highlight.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.widget.FrameLayout;

import java.util.List;

import zhy.com.highlight.HighLight;

public class HightLightView extends FrameLayout {
    private static final int MASK_COLOR = 0xCC000000;
    private final List<HighLight.ViewPosInfo> mInfos;
    private Bitmap mMask;

    public HightLightView(Context context, List<HighLight.ViewPosInfo> infos) {
        super(context);
        mInfos = infos;
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) return;
        Bitmap holes = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (HighLight.ViewPosInfo info : mInfos) {
            HighLight.ViewPosInfo copy = new HighLight.ViewPosInfo(); // shapes may move the rect they get
            copy.rectF = new RectF(info.rectF);
            copy.marginInfo = info.marginInfo;
            copy.layoutId = info.layoutId;
            info.lightShape.shape(holes, copy);
        }
        mMask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mMask);
        canvas.drawColor(MASK_COLOR);
        Paint cut = new Paint();
        cut.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(holes, 0, 0, cut);
        holes.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMask != null) canvas.drawBitmap(mMask, 0, 0, null);
    }
}
