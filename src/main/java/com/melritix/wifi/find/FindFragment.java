/*
 * Shows a paged news list with ad rows mixed in, a back-to-top button and click handling for both
 * kinds of row. init builds the presenter, which registers itself through setPresenter. It then
 * wires the adapter and scroll listeners, requests page 0 and asks for three ads. The presenter
 * calls refreshRvNews to append each page and insertAd to place an ad at a fixed row. Rows of view
 * type 0 are news and open a detail page. Other rows are ads, which report their click URL before
 * opening the ad's page.
 */
package com.melritix.wifi.find;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import applicationlike.Router;

import ixriLio.AdBussiness;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melritix.wifi.base.BaseFragment;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.data.IDataBehaviorPage;
import com.melritix.wifi.find.bean.News;
import com.melritix.wifi.utils.DisplayUtil;
import com.melritix.wifi.web.FindWebActivity;
import com.melritix.wifi.web.WebViewActivity;
import com.lianlian.app.imageloader.loader.ImageLoader;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现fragment
 */
public final class FindFragment extends BaseFragment implements FindFragmentContract.View, IDataBehaviorPage {
    private FindFragmentContract.Presenter mPresenter;

    private RecyclerView mRvNews;

    private FindAdapter newAdapter;
    private List<News> newsList = new ArrayList<>();

    /**
     * Next page to request. It is post-incremented at each request, so the first call asks for 0
     * and later load-more calls ask for 1, 2 and so on.
     */
    private int currentPage = 0;
    private FloatingActionButton fb_back_top;

    public static FindFragment newInstance() {
        return new FindFragment();
    }

    @Override
    public DataPageBean getDataPage() {
        return new DataPageBean("discover_news");
    }

    @Override
    public void setPresenter(FindFragmentContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.find_fragment_find_layout;
    }

    @Override
    protected void init() {
        // The presenter's constructor calls setPresenter(this), which assigns mPresenter again
        // with the same object.
        mPresenter = new FindFragmentPresenter(mContext, this);
        mRvNews = mView.findViewById(R.id.news);
        fb_back_top = mView.findViewById(R.id.back_top);
        mRvNews.setLayoutManager(new LinearLayoutManager(getContext()));
        newAdapter = new FindAdapter(newsList);
        // Each load-more request passes the current page, then advances the counter.
        newAdapter.setOnLoadMoreListener(() -> mPresenter.queryNews(currentPage++), mRvNews);
        fb_back_top.setOnClickListener(view -> mRvNews.smoothScrollToPosition(0));

        newAdapter.setOnItemClickListener((adapter, view, position) -> {
            News news = (News) adapter.getItem(position);
            if (news == null) {
                return;
            }
            // Type 0 is a news row. Any other type is handled as an ad.
            if (adapter.getItemViewType(position) == 0) {
                // Tracking is wrapped in try so that a failure there still lets the detail page
                // open.
                try {
                    DataHelper dataHelper = DataHelper.newInstance(this);
                    if (dataHelper.getDataBehavior() != null) {
                        dataHelper.clickData(getActivity(), "discover_news_click");
                        dataHelper.getDataBehavior().setLetters(news.getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FindWebActivity.show(mContext, "http://www.app-host.example/internetassistant/dist/index.html#/newDetail", news.getId());
            } else {//广告
                AdBussiness adBussiness = (AdBussiness) Router.getInstance().getService(AdBussiness.class.getSimpleName());
                adBussiness.requestUrlListener(mContext, news.getThclkurl());
                WebViewActivity.show(mContext, news.getH5_url());
            }
        });


        mRvNews.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down (dy of 0 or more) hides the button and scrolling up shows it. The
                // isShown checks avoid repeated hide and show calls.
                if (dy >= 0 && fb_back_top.isShown()) {
                    fb_back_top.hide();
                } else if (dy < 0 && !fb_back_top.isShown()) {
                    fb_back_top.show();
                }

                // At the top of the list, where it cannot scroll up, the button is hidden whatever
                // the direction.
                if (!recyclerView.canScrollVertically(-1)) {
                    fb_back_top.hide();
                }
            }
        });
        mRvNews.setAdapter(newAdapter);
        // The first page is requested after the adapter is set, so refreshRvNews has an adapter to
        // fill.
        mPresenter.queryNews(currentPage++);

        //分割线
        mRvNews.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(mContext)
                        .marginResId(R.dimen.title_margin, R.dimen.title_margin)
                        .colorResId(R.color.divide_line)
                        .build());
        //加载广告
        for (int i = 0; i < 3; i++) {
            // Requests ads for indexes 0, 1 and 2. The presenter maps each index to an ad slot and
            // a row position.
            mPresenter.queryAd(i);
        }
    }

    @Override
    public void refreshRvNews(List<News> allList) {
        // loadMoreComplete runs even for a null or empty result, so the load-more footer resets.
        // An empty page adds nothing.
        newAdapter.loadMoreComplete();

        if (allList != null && allList.size() > 0) {
            newAdapter.addData(allList);
        }
    }

    @Override
    public void insertAd(int position, News news) {
        // An ad that arrives before any news is loaded is not added.
        if (newAdapter.getData().size() > 0) {
            newAdapter.addData(position, news);
        }
    }


    public interface OnFindActivityFragmentInteractionListener {
        void onFindActivityFragmentInteraction();
    }

    /**
     * Maps view type 0 to the news layout and type 1 to the ad layout. A row's type comes from its
     * item, and the presenter builds ads with type 1.
     */
    public class FindAdapter extends BaseMultiItemQuickAdapter<News, BaseViewHolder> {
        public FindAdapter(List<News> data) {
            super(data);
            addItemType(0, R.layout.find_item_news_list);
            addItemType(1, R.layout.find_item_ad);
        }

        @Override
        protected void convert(BaseViewHolder helper, News item) {
            if (helper.getItemViewType() == 0) {
                helper.setText(R.id.content, item.getTitle())
                        .setText(R.id.count, item.getClick_count());
                ImageLoader.with(getContext()).url(item.getImg_url()).rectRoundCorner(8).into(helper.getView(R.id.icon));
                TextView view = helper.getView(R.id.count);
                Drawable eyeIcon = getResources().getDrawable(R.drawable.icon_eye);
                // The icon is sized to 20 by 13 dp in pixels. setCompoundDrawables draws with the
                // bounds already set on the drawable.
                eyeIcon.setBounds(0, 0, DisplayUtil.dip2px(mContext, 20), DisplayUtil.dip2px(mContext, 13));
                view.setCompoundDrawables(eyeIcon, null, null, null);
            } else {
                ImageLoader.with(getContext()).url(item.getImg_url()).rectRoundCorner(8).into(helper.getView(R.id.icon));
            }
        }
    }

}
