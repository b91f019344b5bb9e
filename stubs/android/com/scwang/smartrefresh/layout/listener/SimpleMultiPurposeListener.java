// Stand-in for SmartRefreshLayout 1.x's SimpleMultiPurposeListener (not served for the support
// library): told of every header move (dragging or animating), percent = offset / headerHeight.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Only header moves are reported, unlike the library class, which also has empty callbacks for
 * footer moves, state changes, refresh and load more.
 */
public class SimpleMultiPurposeListener {
    public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
    }
}
