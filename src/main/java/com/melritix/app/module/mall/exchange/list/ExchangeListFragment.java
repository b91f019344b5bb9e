/*
 * Shows the user's exchange records as a paged list and lets them confirm receipt of an order.
 * initData wires the adapter, the empty view and the presenter, then asks for the first page. The
 * adapter's load-more callback asks for later pages, and onQueryExchangeList or
 * onQueryExchangeListFail settles each request by reading mCurrentPage. Confirming goes through a
 * dialog to the presenter; both its success callback and a MallConfirmDeliveryGoodsEvent mark the
 * matching row finished. Item clicks and confirm clicks also report statistics through DataHelper.
 */
package com.melritix.app.module.mall.exchange.list;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melritix.app.module.constant.MallConstants;
import com.melritix.app.module.event.MallConfirmDeliveryGoodsEvent;
import com.melritix.app.module.mall.R;
import com.melritix.app.module.mall.address.select.selector.utils.Lists;
import com.melritix.app.module.mall.api.bean.MallOrderBean;
import com.melritix.app.module.mall.exchange.detail.ExchangeDetailActivity;
import com.melritix.app.module.view.MallCommonEmptyView;
import com.melritix.wifi.base.BaseFragment;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.data.IDataBehaviorPage;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ExchangeListFragment extends BaseFragment implements ExchangeListContract.IView, IDataBehaviorPage {

    private RecyclerView mRecyclerView;
    private ExchangeListContract.IPresenter mPresenter;
    private ExchangeListAdapter mExchangeListAdapter;

    /**
     * Page of the latest request. It is advanced before each load-more request and rolled back
     * when that request fails, so the callbacks can tell the first page from later ones.
     */
    private int mCurrentPage = MallConstants.RecyclerCount.FIRST_PAGE;

    @Override
    public int getLayoutId() {
        return R.layout.mall_fragment_exchange_list;
    }

    @Override
    protected void init() {
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mRecyclerView = mView.findViewById(R.id.recycler_view);
    }

    private void initData() {
        // Paired with unregister in onDestroy. Registration lets a MallConfirmDeliveryGoodsEvent
        // update rows while this fragment is alive.
        EventBusManager.register(this);
        mExchangeListAdapter = new ExchangeListAdapter(R.layout.mall_item_exchange_record);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        MallCommonEmptyView emptyView = (MallCommonEmptyView) LayoutInflater.from(getActivity()).inflate(R.layout.mall_common_list_empty_view, mRecyclerView, false);
        emptyView.setEmptyPrompt(R.string.mall_exchange_list_empty_prompt);
        // The adapter shows this view when it holds no rows, which is also what remains after a
        // failed first page.
        mExchangeListAdapter.setEmptyView(emptyView);
        mRecyclerView.setAdapter(mExchangeListAdapter);

        // The presenter's constructor calls setPresenter on this fragment and so fills mPresenter.
        // It must run before the query on the next line.
        new ExchangeListPresenter(getActivity(), this);
        mPresenter.queryExchangeList(mCurrentPage);
    }

    private void initListener() {
        mExchangeListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The detail screen is opened with getId, while confirmation uses getOrderId;
                // these are separate fields of the bean.
                MallOrderBean item = (MallOrderBean) adapter.getItem(position);
                if (item != null) {
                    ExchangeDetailActivity.show(getContext(), item.getId());
                    statisticsItemClick(String.valueOf(item.getOrderStatus()));
                }
            }
        });
        mExchangeListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_confirm_receive) {
                    MallOrderBean item = (MallOrderBean) adapter.getItem(position);
                    alertConfirmReceive(item.getOrderId());
                }
            }
        });
        mExchangeListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The counter is raised before the request so the reply is judged against the page
                // it answers. A failure lowers it again.
                mCurrentPage++;
                mPresenter.queryExchangeList(mCurrentPage);
            }
        }, mRecyclerView);
    }

    @Override
    public void onQueryExchangeList(List<MallOrderBean> mallOrderBean) {
        // The first page replaces all rows; a later page is appended only if it has rows.
        if (mCurrentPage == MallConstants.RecyclerCount.FIRST_PAGE) {
            mExchangeListAdapter.setNewData(mallOrderBean);
        } else {
            if (Lists.notEmpty(mallOrderBean)) {
                mExchangeListAdapter.addData(mallOrderBean);
            }
        }
        // A null list gives no size to compare, so loading more is stopped outright.
        if (mallOrderBean == null) {
            mExchangeListAdapter.loadMoreEnd();
            return;
        }

        // A page shorter than PAGE_SIZE means there are no more pages. A full page re-arms load
        // more, so when the total is an exact multiple of PAGE_SIZE, one extra request returns
        // fewer rows, possibly none, and ends it.
        if (mallOrderBean.size() < MallConstants.RecyclerCount.PAGE_SIZE) {
            mExchangeListAdapter.loadMoreEnd();
        } else {
            mExchangeListAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onQueryExchangeListFail() {
        // A later page that failed is asked for again from the load-more row; the first page's
        // failure leaves the empty view.
        if (mCurrentPage > MallConstants.RecyclerCount.FIRST_PAGE) {
            mCurrentPage--;
            mExchangeListAdapter.loadMoreFail();
        }
    }

    @Override
    public void onConfirmReceiveSuccess(String orderId) {
        setConfirmReceiveView(orderId);
    }

    /**
     * Updates only the first row whose orderId matches: it sets FINISHED and redraws just that
     * row, which hides its confirm button. An id not in the list changes nothing.
     */
    private void setConfirmReceiveView(String id) {
        List<MallOrderBean> data = mExchangeListAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getOrderId().equals(id)) {
                data.get(i).setOrderStatus(MallOrderBean.OrderStatus.FINISHED);
                mExchangeListAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void setPresenter(ExchangeListContract.IPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Cancel only closes the dialog. Confirm sends the request and logs the click at once, before
     * the server answers; the row changes only later, in onConfirmReceiveSuccess.
     */
    private void alertConfirmReceive(final String orderId) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.mall_exchange_confirm_receive)
                .setMessage(R.string.mall_exchange_confirm_receive_prompt)
                .setNegativeButton(R.string.mall_alert_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.mall_alert_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.confirmReceive(orderId);
                        statisticsConfirmReceiveClick();
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Applies the same row update as a local confirmation, keyed by the event's id.
     */
    @Subscribe
    public void onEventMainThread(MallConfirmDeliveryGoodsEvent event) {
        setConfirmReceiveView(event.getId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
    }

    @Override
    public DataPageBean getDataPage() {
        // "goodsrecord" identifies this screen to the DataHelper statistics.
        return new DataPageBean("goodsrecord");
    }

    /**
     * Logs the detail click, then stores the order status on the behaviour object. Any exception
     * is printed and swallowed; the detail screen has already been opened by then.
     */
    public void statisticsItemClick(String goodsStatus) {
        try {
            DataHelper helper = DataHelper.newInstance(this);
            if (helper != null && helper.getDataBehavior() != null) {
                helper.clickData(getActivity(), "goodsrecdetials_click");
                helper.getDataBehavior().setGoods_status(goodsStatus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions are printed and swallowed, so the confirmation request sent just before is
     * unaffected.
     */
    private void statisticsConfirmReceiveClick() {
        try {
            DataHelper helper = DataHelper.newInstance(this);
            helper.clickData(getActivity(), "receiptconfirm_click");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
