// Stand-in for SmartRefreshLayout 1.x's RefreshState (not served for the support library).
package com.scwang.smartrefresh.layout.constant;

/**
 * The library enum has more states, such as RefreshFinish and LoadFinish.
 */
public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, PullUpToLoad, ReleaseToLoad, Loading
}
