// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface (not served for the support
// library): what listeners get to end a refresh or a load.
package com.scwang.smartrefresh.layout.api;

/**
 * The library interface has many more methods than this one.
 */
public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMoreWithNoMoreData();

    RefreshLayout setNoMoreData(boolean noMoreData);
}
