// Stand-in for the HighLight guide library's HighLight (not served): collects highlighted views with
// their tip layout, position callback and shape; show() adds a HightLightView over the activity's
// content (dimmed except the shapes, tips placed by the callbacks); a tap on the overlay removes it
// when autoRemove is on; remove() takes it away and calls the OnRemoveCallback.
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.shape.BaseLightShape;
import zhy.com.highlight.view.HightLightView;

public class HighLight {
    private final Context mContext;
    private final List<ViewPosInfo> mInfos = new ArrayList<>();
    private boolean mAutoRemove = true;
    private HightLightView mView;
    private HighLightInterface.OnRemoveCallback mOnRemoveCallback;

    public HighLight(Context context) {
        mContext = context;
    }

    public HighLight autoRemove(boolean autoRemove) {
        mAutoRemove = autoRemove;
        return this;
    }

    public HighLight setOnRemoveCallback(HighLightInterface.OnRemoveCallback callback) {
        mOnRemoveCallback = callback;
        return this;
    }

    public HighLight addHighLight(View view, int decorLayoutId, OnPosCallback onPosCallback, BaseLightShape lightShape) {
        ViewPosInfo info = new ViewPosInfo();
        info.view = view;
        info.layoutId = decorLayoutId;
        info.onPosCallback = onPosCallback;
        info.lightShape = lightShape;
        mInfos.add(info);
        return this;
    }

    public HighLight show() {
        if (mView != null) return this;
        Context c = mContext;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        final ViewGroup parent = (ViewGroup) (c instanceof Activity ? ((Activity) c).findViewById(android.R.id.content)
                : mInfos.get(0).view.getRootView());
        int[] origin = new int[2], at = new int[2];
        parent.getLocationInWindow(origin);
        mView = new HightLightView(mContext, new ArrayList<>(mInfos));
        for (ViewPosInfo info : mInfos) {
            info.view.getLocationInWindow(at);
            float left = at[0] - origin[0], top = at[1] - origin[1];
            info.rectF = new RectF(left, top, left + info.view.getWidth(), top + info.view.getHeight());
            info.marginInfo = new MarginInfo();
            info.onPosCallback.getPos(parent.getWidth() - info.rectF.right, parent.getHeight() - info.rectF.bottom,
                    new RectF(info.rectF), info.marginInfo);
            View tip = LayoutInflater.from(mContext).inflate(info.layoutId, mView, false);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tip.getLayoutParams();
            MarginInfo m = info.marginInfo;
            boolean fromBottom = m.topMargin == 0 && m.bottomMargin != 0, fromRight = m.leftMargin == 0 && m.rightMargin != 0;
            lp.gravity = (fromBottom ? Gravity.BOTTOM : Gravity.TOP) | (fromRight ? Gravity.RIGHT : Gravity.LEFT);
            lp.setMargins((int) m.leftMargin, (int) m.topMargin, (int) m.rightMargin, (int) m.bottomMargin);
            mView.addView(tip, lp);
        }
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAutoRemove) remove();
            }
        });
        parent.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    /** Takes the overlay away (the highlights added so far go with it) and tells the remove callback. */
    public HighLight remove() {
        if (mView == null) return this;
        if (mView.getParent() instanceof ViewGroup) ((ViewGroup) mView.getParent()).removeView(mView);
        mView = null;
        mInfos.clear();
        if (mOnRemoveCallback != null) mOnRemoveCallback.onRemove();
        return this;
    }

    public boolean isShowing() {
        return mView != null && mView.getParent() != null;
    }

    public HightLightView getHightLightView() {
        return mView;
    }

    public interface OnPosCallback {
        /** rightMargin / bottomMargin: the view's distance to the overlay's right / bottom edge. */
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    public static class ViewPosInfo {
        public int layoutId;
        public RectF rectF;
        public MarginInfo marginInfo;
        public View view;
        public OnPosCallback onPosCallback;
        public BaseLightShape lightShape;
    }
}
