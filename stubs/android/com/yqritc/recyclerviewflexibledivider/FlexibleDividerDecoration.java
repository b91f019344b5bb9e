// Stand-in for RecyclerView-FlexibleDivider's FlexibleDividerDecoration (not served for the
// support library): a divider after every item but the last (horizontal: under the row, vertical:
// right of it), of a given colour (else the theme's listDivider), size (default 2px) and margins,
// hidden where the VisibilityProvider says so.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {
    private final boolean mVertical;
    private final Drawable mDrawable;
    private final int mSize, mMarginStart, mMarginEnd;
    private final VisibilityProvider mVisibility;

    FlexibleDividerDecoration(Builder<?> b, boolean vertical) {
        mVertical = vertical;
        Drawable d = b.mColor != null ? new ColorDrawable(b.mColor) : null;
        if (d == null) {
            TypedArray a = b.mContext.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            d = a.getDrawable(0);
            a.recycle();
        }
        mDrawable = d != null ? d : new ColorDrawable(0xFFDDDDDD);
        mSize = b.mSize >= 0 ? b.mSize : 2;
        mMarginStart = b.mMarginStart;
        mMarginEnd = b.mMarginEnd;
        mVisibility = b.mVisibility;
    }

    private boolean hasDivider(int position, RecyclerView parent) {
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // The last item never gets a divider here, whereas the library draws one when its
        // builder's showLastDivider() is called, an option this stub lacks.
        return position != RecyclerView.NO_POSITION && position < count - 1
                && (mVisibility == null || !mVisibility.shouldHideDivider(position, parent));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(parent.getChildAdapterPosition(view), parent)) outRect.set(0, 0, 0, 0);
        else if (mVertical) outRect.set(0, 0, mSize, 0);
        else outRect.set(0, 0, 0, mSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent.getChildAdapterPosition(child), parent)) continue;
            int tx = (int) child.getTranslationX(), ty = (int) child.getTranslationY();
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mVertical) {
                int left = child.getRight() + lp.rightMargin + tx;
                mDrawable.setBounds(left, child.getTop() + mMarginStart + ty, left + mSize, child.getBottom() - mMarginEnd + ty);
            } else {
                int top = child.getBottom() + lp.bottomMargin + ty;
                mDrawable.setBounds(child.getLeft() + mMarginStart + tx, top, child.getRight() - mMarginEnd + tx, top + mSize);
            }
            mDrawable.draw(c);
        }
    }

    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder<T>> {
        final Context mContext;
        Integer mColor;
        int mSize = -1, mMarginStart, mMarginEnd;
        VisibilityProvider mVisibility;

        Builder(Context context) {
            mContext = context;
        }

        public T colorResId(int colorId) {
            mColor = ContextCompat.getColor(mContext, colorId);
            return (T) this;
        }

        public T size(int size) {
            mSize = size;
            return (T) this;
        }

        public T sizeResId(int sizeId) {
            return size(mContext.getResources().getDimensionPixelSize(sizeId));
        }

        /** Margins at both ends: left/right for horizontal dividers, top/bottom for vertical ones. */
        public T marginResId(int startMarginId, int endMarginId) {
            mMarginStart = mContext.getResources().getDimensionPixelSize(startMarginId);
            mMarginEnd = mContext.getResources().getDimensionPixelSize(endMarginId);
            return (T) this;
        }

        public T visibilityProvider(VisibilityProvider provider) {
            mVisibility = provider;
            return (T) this;
        }
    }
}
