/*
 * Shows the logistics tracking entries for one order. init reads the order id from the launching
 * intent, sets up a vertical list with its adapter, and then requests the track list. On success
 * the returned entries go to the adapter; a null list or a failed request adds nothing.
 */
package com.melritix.app.module.mall.exchange.distribution;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.melritix.app.module.api.CustomCallback;
import com.melritix.app.module.mall.R;
import com.melritix.app.module.mall.adapter.OrderDistributionAdapter;
import com.melritix.app.module.mall.api.MallService;
import com.melritix.app.module.mall.api.bean.BaseMallBean;
import com.melritix.app.module.mall.api.bean.OrderTrackBean;
import com.melritix.wifi.base.BaseActivity;
import com.melritix.wifi.base.manager.ApiManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 物流详情
 */
public class OrderDistributionActivity extends BaseActivity {
    /**
     * Extra key for the order id; show() and init() must use the same key.
     */
    private static final String ID_KEY = "id_key";
    private RecyclerView mRecyclerView;

    public static void show(Context context, String id) {
        Intent intent = new Intent(context, OrderDistributionActivity.class);
        intent.putExtra(ID_KEY, id);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mall_activity_distribution;
    }

    @Override
    protected void init() {
        // Null if the screen was started without the extra; it is passed to the request as it is.
        String id = getIntent().getStringExtra(ID_KEY);

        mRecyclerView = findViewById(R.id.recycler_view);

        getDefaultTitleBar().setmTvTitle(R.string.mall_distribution_detail);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(OrderDistributionActivity.this));

        final OrderDistributionAdapter orderDistributionAdapter = new OrderDistributionAdapter(R.layout.mall_layout_order_distribution);
        // The adapter is bound before the request is queued, so the callback has a list to fill.
        orderDistributionAdapter.bindToRecyclerView(mRecyclerView);
        Call<BaseMallBean<List<OrderTrackBean>>> call = ApiManager.getInitialize(MallService.class)
                .getOrderTrackList(id);
        call.enqueue(new CustomCallback<BaseMallBean<List<OrderTrackBean>>>(this, true) {
            @Override
            public void onSuccess(Response<BaseMallBean<List<OrderTrackBean>>> response) {
                List<OrderTrackBean> orderTrackBeanList = response.body().getBizContent();
                // A null list is skipped; otherwise the returned entries are handed to the
                // adapter.
                if (orderTrackBeanList != null) {
                    orderDistributionAdapter.addData(orderTrackBeanList);
                }
            }

            @Override
            public void onFail(String errorMessage) {

            }
        });
    }
}
