/*
 * Shows the user's points history as a list that can be pulled to refresh and scrolled to load
 * more. init builds the adapter, the empty view and the refresh listeners, then asks the presenter
 * for page 1. The presenter answers through refreshRecord, completeLoadMore or
 * queryIntegralDetailFail. The field index holds the last page loaded and is shared by the
 * listeners and completeLoadMore. setPresenter must run before init, because init and both
 * listeners call the presenter.
 */
package com.melritix.wifi.integraltask.ui.detail;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import applicationlike.Router;

import ixriLio.UserInfoBiz;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melritix.wifi.base.BaseFragment;
import com.melritix.wifi.base.api.bean.DataBehaviorBean;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.base.manager.ActivityShowManager;
import com.melritix.wifi.bean.UserBean;
import com.melritix.wifi.data.IDataBehaviorPage;
import com.melritix.wifi.integraltask.R;
import com.melritix.wifi.integraltask.bean.IntegralDetail;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 积分明细
 */
public final class IntegralDetailFragment extends BaseFragment implements IntegralDetailContract.View, IDataBehaviorPage {


    private IntegralDetailContract.Presenter mPresenter;

    private RecyclerView mRvDetail;

    private UserBean userBean;

    private SmartRefreshLayout refreshLayout;
    private List<IntegralDetail> data = new ArrayList<>();
    private BaseQuickAdapter<IntegralDetail, BaseViewHolder> adapter;

    /**
     * Formats each row's createTime, which Date reads as epoch milliseconds, to minute precision.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    /**
     * The last page number shown. Refresh resets it to 1 and only a successful load-more raises
     * it, so a failed load-more retries the same page.
     */
    private int index = 1;

    @Override
    public void setPresenter(IntegralDetailContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_integral_detail_layout;
    }


    public static IntegralDetailFragment newInstance() {
        return new IntegralDetailFragment();
    }

    @Override
    protected void init() {
        mRvDetail = mView.findViewById(R.id.detail);
        UserInfoBiz service = (UserInfoBiz) Router.getInstance().getService(UserInfoBiz.class.getSimpleName());
        getDefaultTitleBar().setmTvTitle(R.string.integral_detail);
        refreshLayout = mView.findViewById(R.id.refresh);
        // The uid is read once here and reused by every later query.
        userBean = service.getUserBean();
        mRvDetail.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new BaseQuickAdapter<IntegralDetail, BaseViewHolder>(R.layout.item_integral_detail, data) {
            @Override
            protected void convert(BaseViewHolder helper, IntegralDetail item) {
                // A row whose addLess is 1 shows +score in the first colour; any other value shows
                // -score in the second, e.g. addLess 0 with scoreNum 5 gives -5.
                helper.setText(R.id.time, simpleDateFormat.format(new Date(item.getCreateTime())))
                        .setText(R.id.dec, item.getName())
                        .setText(R.id.number, String.format("%s%s", item.getAddLess() == 1 ? "+" : "-", item.getScoreNum()));
                if (item.getAddLess() == 1) {
                    helper.setTextColor(R.id.number, mContext.getResources().getColor(R.color.rgb_26_188_129));
                } else {
                    helper.setTextColor(R.id.number, mContext.getResources().getColor(R.color.rgb_255_87_87));
                }
            }
        };
        // The adapter shows this view when the list is empty; its button opens the main points
        // screen.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_list_empty_with_bt, (ViewGroup) mView, false);
        ((TextView) view.findViewById(R.id.go_integral_main)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityShowManager.goIntegralMain(mContext);
            }
        });
        adapter.setEmptyView(view);
        mRvDetail.setAdapter(adapter);

        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh restarts from page 1 with type 1, so the reply replaces the list.
                index = 1;
                mPresenter.queryIntegralDetail(userBean.getUid(), index, 1);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Passes the current index with type 2; the presenter asks for index + 1, and
                // index only advances in completeLoadMore.
                mPresenter.queryIntegralDetail(userBean.getUid(), index, 2);
            }
        });
        mPresenter.queryIntegralDetail(userBean.getUid(), index, 1);
    }

    @Override
    public void refreshRecord(List<IntegralDetail> integralDetails, int total) {
        refreshLayout.finishRefresh();
        // Clears the list the adapter was built on, so addData below leaves only the new page
        // instead of appending to the old rows.
        data.clear();

        DataBehaviorBean dataBehavior = mDataHelper.getDataBehavior();
        // Page info records whether the reply had any rows: "0" for none and "1" otherwise.
        if (integralDetails.size() == 0) {
            dataBehavior.getPageInfoBo().setIsAction("0");
        } else {
            dataBehavior.getPageInfoBo().setIsAction("1");
        }

        // Load-more is shut off only when the first page already holds every record, e.g. total 15
        // with 15 rows; with total 45 and 20 rows the footer stays active.
        if (integralDetails.size() == total) {
            refreshLayout.setNoMoreData(true);
        }

        adapter.addData(integralDetails);
    }

    @Override
    public void queryIntegralDetailFail() {
        // Ends whichever of the two is running; the next pull asks for the same page again.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void completeLoadMore(List<IntegralDetail> integralDetails, int total) {
        // Counted before the check, because the presenter already fetched page index + 1 for this
        // call.
        index++;
        // Compares the rows shown plus this page with total: with 20 shown, 20 new and total 45,
        // loading continues; the next 20 gives 60 >= 45 and disables it.
        if (adapter.getData().size() + integralDetails.size() >= total) {
            refreshLayout.setNoMoreData(true);
        } else {
            refreshLayout.finishLoadMore();
        }
        adapter.addData(integralDetails);
    }


    public interface OnIntegralDetailFragmentInteractionListener {
        void onIntegralDetailFragmentInteraction();
    }

    @Override
    public DataPageBean getDataPage() {
        // Supplies the page name "points" through IDataBehaviorPage.
        return new DataPageBean("points");
    }
}
