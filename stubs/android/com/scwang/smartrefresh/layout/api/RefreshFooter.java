// Stand-in for SmartRefreshLayout 1.x's RefreshFooter (not served for the support library): the
// view shown below the content while pulling up; told when no more data is left.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * The library interface has many more methods than this one.
 */
public interface RefreshFooter {
    View getView();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    void setNoMoreData(boolean noMoreData);
}
