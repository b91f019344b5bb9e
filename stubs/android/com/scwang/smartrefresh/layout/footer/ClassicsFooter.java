// Stand-in for SmartRefreshLayout 1.x's ClassicsFooter (not served for the support library): a
// 50dp text line that tells the pull-up state, or that no more data is left.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Text only, unlike the library footer, which also shows an arrow and a progress image.
 */
public class ClassicsFooter extends TextView implements RefreshFooter {
    private boolean mNoMoreData;
    private RefreshState mState = RefreshState.None;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        show();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        mState = newState;
        show();
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        show();
    }

    private void show() {
        setText(mNoMoreData ? "没有更多数据了" : mState == RefreshState.ReleaseToLoad ? "释放立即加载"
                : mState == RefreshState.Loading ? "正在加载..." : "上拉加载更多");
    }
}
