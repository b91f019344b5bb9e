/*
 * Spaces out grid cells evenly: each item gets a bottom gap, and its left and right insets are
 * split so that every column gives up the same total width.
 */
package com.melritix.app.module.divider;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private int mDividerWidth;//分割线宽度
    private int mSpanCount;//列数

    public GridItemDecoration(int dividerWidth, int spanCount) {
        mDividerWidth = dividerWidth;
        mSpanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);//当前条目的下标值
        // A span count of zero or less adds no offsets, which also avoids dividing by zero.
        if (mSpanCount > 0) {
            int column = position % mSpanCount + 1;//1,2,3,4,5,1,2,3,4,5
            outRect.bottom = mDividerWidth;
            // Example with width 30 and 3 columns: column 1 gets 0/20, column 2 gets 10/10, column
            // 3 gets 20/0, so neighbouring gaps add up to 30.
            outRect.left = (column - 1) * mDividerWidth / mSpanCount;
            outRect.right = (mSpanCount - column) * mDividerWidth / mSpanCount;

        }
    }
}
