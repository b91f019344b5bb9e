/*
 * Shows the user's withdrawal records as a paged, pull-to-refresh list. init wires the adapter,
 * the empty view and the refresh listeners, then asks the presenter for page 1. The presenter
 * answers through refreshRecord, completeLoadMore or queryRecordFail. Field index holds the last
 * page loaded: a refresh resets it to 1, a successful load-more raises it, and a failure leaves it
 * unchanged so the next pull asks for the same page again. setPresenter must have run before init,
 * because init calls the presenter directly.
 */
package com.melritix.wifi.integraltask.ui.record;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melritix.wifi.base.BaseFragment;
import com.melritix.wifi.integraltask.R;
import com.melritix.wifi.integraltask.bean.RecordBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 功能：提现记录
 */
public final class IntegralRecordFragment extends BaseFragment implements IntegralRecordContract.View {
    /**
     * This list is handed to the adapter at construction, and refreshRecord clears it in place so
     * that a fresh first page replaces the old rows instead of following them.
     */
    private List<RecordBean> recordBeans = new ArrayList<>();
    private RecyclerView mRvRecord;
    /**
     * Last page loaded, starting at 1; for load-more the presenter requests index + 1, so 1 here
     * means page 2 comes next.
     */
    private int index = 1;
    private BaseQuickAdapter<RecordBean, BaseViewHolder> adapter;
    /**
     * Turns applyTime, which Date reads as epoch milliseconds, into a year-month-day hour:minute
     * label.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private SmartRefreshLayout refreshLayout;
    private IntegralRecordContract.Presenter mPresenter;

    public IntegralRecordFragment() {
        // Required empty public constructor
    }

    public static IntegralRecordFragment newInstance() {
        return new IntegralRecordFragment();
    }

    @Override
    public void setPresenter(IntegralRecordContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_integral_record_layout;
    }

    @Override
    protected void init() {
        getDefaultTitleBar().setmTvTitle(R.string.record);
        mRvRecord = mView.findViewById(R.id.record);
        refreshLayout = mView.findViewById(R.id.refresh);
        mRvRecord.setLayoutManager(new LinearLayoutManager(mContext));

        adapter = new BaseQuickAdapter<RecordBean, BaseViewHolder>(R.layout.item_integral_record, recordBeans) {
            @Override
            protected void convert(BaseViewHolder holder, RecordBean recordBean) {
                holder.setText(R.id.time, simpleDateFormat.format(new Date(recordBean.getApplyTime())))
                        .setText(R.id.amount, String.format(Locale.CHINA, "微信红包%d元", recordBean.getCashAmount()))
                        .setText(R.id.integral, String.format(Locale.CHINA, "积分：%d", recordBean.getCostScore()));
                // Color and label are chosen separately, so a record still under audit takes its
                // color from cash status alone: status 2 is gray and any other value is the
                // primary color.
                if (recordBean.getCashStatus() == 2) {
                    holder.setTextColor(R.id.status, mContext.getResources().getColor(R.color.text_gray));
                } else {
                    holder.setTextColor(R.id.status, mContext.getResources().getColor(R.color.colorPrimary));
                }

                // Audit status takes precedence: 1 reads pending review and 3 reads review
                // rejected. Any other audit value falls through to cash status, where 1 reads
                // success and anything else reads failure; for example, audit 2 with cash 0 shows
                // as a failed withdrawal.
                if (recordBean.getAuditStatus() == 1 || recordBean.getAuditStatus() == 3) {
                    holder.setText(R.id.status, recordBean.getAuditStatus() == 1 ? "待审核" : "审核不通过");
                } else {
                    holder.setText(R.id.status, recordBean.getCashStatus() == 1 ? "提现成功" : "提现失败");
                }
            }
        };
        // Inflating with attach set to false gives the view layout params from the fragment root,
        // but only the adapter adds it, and only when the list is empty.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_list_empty, (ViewGroup) mView, false);
        TextView tv = view.findViewById(R.id.tv);
        tv.setText(R.string.empty_integral_record);
        adapter.setEmptyView(view);
        //刷新
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts from page 1 and drops the load-more position.
                index = 1;
                mPresenter.queryRecord(index, 1);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Passes the last loaded page; the presenter adds one, so an index of 1 requests
                // page 2.
                mPresenter.queryRecord(index, 2);
            }
        });
        mRvRecord.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).sizeResId(R.dimen.divider).marginResId(R.dimen.item_margin_lef_1, R.dimen.item_margin_right_2).
                colorResId(R.color.divide_line).build());
        mRvRecord.setAdapter(adapter);
        // The first load runs as a refresh (flag 1), so its result arrives through refreshRecord.
        mPresenter.queryRecord(index, 1);
    }

    @Override
    public void refreshRecord(List<RecordBean> recordBeans, int count) {
        refreshLayout.finishRefresh();
        this.recordBeans.clear();
        // When one page already holds the whole total, load-more is switched off. For example, a
        // total of 12 with 12 rows returned stops paging, while a total of 45 with 20 rows
        // returned leaves it on.
        if (recordBeans.size() == count) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        adapter.addData(recordBeans);
    }

    @Override
    public void queryRecordFail() {
        // Ends whichever of the two is running; the next pull asks for the same page again.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void completeLoadMore(List<RecordBean> recordBeans, int total) {
        // index advances only on success, so it matches the page the presenter just fetched.
        index++;
        // Compares rows already shown plus new rows against the server total. With 40 shown, 5 new
        // and a total of 45, 45 >= 45 stops paging; otherwise only the load-more indicator is
        // ended.
        if (adapter.getData().size() + recordBeans.size() >= total) {
            refreshLayout.setNoMoreData(true);
        } else {
            refreshLayout.finishLoadMore();
        }
        adapter.addData(recordBeans);
    }

    public interface OnIntegralRecordFragmentInteractionListener {
        void onIntegralRecordFragmentInteraction();
    }

}
