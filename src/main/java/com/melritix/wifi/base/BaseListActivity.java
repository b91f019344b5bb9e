/*
 * Activity base that sets up a refreshable RecyclerView list. It attaches the subclass's adapter
 * with a centred empty-text view and forwards pull-down and load-more gestures to onRefresh and
 * onLoadMore.
 */
package com.melritix.wifi.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melritix.wifi.utils.DisplayUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * A titled, pull-to-refresh, load-more list. Subclasses give the adapter, the empty text and the
 * loading; they finish the refresh and load-more states of mSfRefresh themselves.
 */
public abstract class BaseListActivity<T> extends BaseActivity {

    protected RecyclerView mRecyclerView;
    protected SmartRefreshLayout mSfRefresh;
    protected BaseQuickAdapter<T, BaseViewHolder> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_list;
    }

    @Override
    protected void init() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mSfRefresh = findViewById(R.id.sf_refresh);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // getAdapter is called once per init and must not return null; the same instance is kept
        // in adapter for subclasses to fill.
        adapter = getAdapter();
        TextView empty = new TextView(this);
        empty.setText(getEmptyDec());
        empty.setGravity(Gravity.CENTER);
        // Top padding of 100dp, converted to pixels, moves the empty text down from the top of the
        // list.
        empty.setPadding(0, DisplayUtil.dip2px(this, 100), 0, 0);
        adapter.setEmptyView(empty);
        mRecyclerView.setAdapter(adapter);
        mSfRefresh.setOnRefreshListener(refreshLayout -> onRefresh());
        mSfRefresh.setOnLoadMoreListener(refreshLayout -> onLoadMore());
        // initData runs last, after the adapter and listeners are attached, so any results it
        // delivers land in an adapter already bound to the list.
        initData();
    }

    public abstract void initData();

    public abstract BaseQuickAdapter<T, BaseViewHolder> getAdapter();

    public abstract void onRefresh();

    public abstract void onLoadMore();

    public abstract String getEmptyDec();
}
