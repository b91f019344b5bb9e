/*
 * Shows the mall home screen: a two-column grid of goods under a header view for the user's score
 * and account shortcuts. The activity builds the adapter and header first, then creates
 * MallHomePresenter, whose constructor calls back into setPresenter and so starts the first goods
 * page and the score load. Each later page is requested by the adapter's load-more callback
 * calling start again. Results come back through showGoodsList and showScore, and the score is
 * reloaded every time the activity starts.
 */
package com.melritix.app.module.mall.home;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melritix.app.module.mall.R;
import com.melritix.app.module.mall.adapter.MallHomeAdapter;
import com.melritix.app.module.mall.api.bean.MallGoodsBean;
import com.melritix.app.module.mall.goods.MallGoodsDetailActivity;
import com.melritix.app.module.mall.view.MallHomeHeadView;
import com.melritix.wifi.base.BaseActivity;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.data.IDataBehaviorPage;
import com.melritix.wifi.utils.StatusBarUtil;
import com.melritix.wifi.web.WebViewActivity;

import java.util.List;

public class MallHomeActivity extends BaseActivity implements MallHomeContract.View, IDataBehaviorPage {

    private RecyclerView mRecyclerView;
    private MallHomeAdapter mMallHomeAdapter;
    private MallHomeContract.Presenter mPresenter;
    private MallHomeHeadView mMallHomeHeadView;

    @Override
    public int getLayoutId() {
        return R.layout.mall_activity_home;
    }

    @Override
    protected void init() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mMallHomeAdapter = new MallHomeAdapter(R.layout.mall_item_goods_list_view);
        mMallHomeAdapter.bindToRecyclerView(mRecyclerView);
        mMallHomeHeadView = new MallHomeHeadView(this);
        mMallHomeAdapter.addHeaderView(mMallHomeHeadView);
        // Load-more calls start, which fetches whatever page the presenter has reached; the null
        // check covers a request made before the presenter exists.
        mMallHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (mPresenter != null) {
                    mPresenter.start();
                }
            }
        }, mRecyclerView);
        mMallHomeAdapter.notifyDataSetChanged();
        getDefaultTitleBar().setBackgroundColor(Color.TRANSPARENT)
                .setmTvTitle(0)
                .setRightTxtClick(R.string.mall_integral_rule, getResources().getColor(R.color.rgb_34_36_42), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.show(MallHomeActivity.this, getString(R.string.mall_integral_rule), "http://www.shop-portal.example/internetassistant/dist/index.html#/rule");
                    }
                });
        mMallHomeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item skips opening the detail page, but the click is still tracked;
                // tracking errors are printed and ignored.
                MallGoodsBean mallGoodsBean = (MallGoodsBean) adapter.getItem(position);
                if (mallGoodsBean != null) {
                    MallGoodsDetailActivity.show(MallHomeActivity.this, mallGoodsBean.getId());
                }
                try {
                    DataHelper.newInstance(MallHomeActivity.this)
                            .clickData(MallHomeActivity.this, "goods_click");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Must stay last in init: the constructor calls setPresenter, which immediately starts
        // loads whose callbacks use the adapter and header view built above.
        new MallHomePresenter(this, this);
    }

    @Override
    protected void setStatuBar() {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColorNoTranslucent(this, Color.parseColor("#ffdddfe5"));
    }

    @Override
    public void setPresenter(MallHomeContract.Presenter presenter) {
        mPresenter = presenter;
        // start fetches the first page and loadScore the header score; both run asynchronously, so
        // their results arrive later through the view methods.
        mPresenter.start();
        mPresenter.loadScore();
    }

    @Override
    public void showGoodsList(List<MallGoodsBean> goodsList, boolean isLastPage) {
        // Items are appended, not replaced, so pages accumulate; loadMoreEnd stops further
        // load-more requests, while loadMoreComplete re-arms it for the next page.
        if (goodsList != null) {
            mMallHomeAdapter.addData(goodsList);
        }
        if (isLastPage) {
            mMallHomeAdapter.loadMoreEnd();
        } else {
            mMallHomeAdapter.loadMoreComplete();
        }
    }

    @Override
    public void showScore(Integer score) {
        mMallHomeHeadView.showScore(score);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the score each time the screen returns; this relies on init having already set
        // mPresenter.
        mPresenter.loadScore();
    }

    @Override
    public DataPageBean getDataPage() {
        return new DataPageBean("mall");
    }
}
