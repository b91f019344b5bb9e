/*
 * Lists twenty placeholder rows in a RecyclerView inside a NestedScrollView with pull-to-refresh,
 * and moves a parallax image as the user pulls or scrolls. The refresh listener and the scroll
 * listener share mOffset and mScrollY, and each sets the image's translation to mOffset −
 * mScrollY. So pulling the header down moves the image down by half the pull, and scrolling moves
 * it up, up to a 240dp cap.
 */
package com.melritix.wifi.module.wifi;

import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melritix.wifi.base.BaseFragment;
import com.melritix.wifi.module.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public final class WifiListFragment extends BaseFragment implements WifiListContract.View {
    private WifiListContract.Presenter mPresenter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView parallax;
    private NestedScrollView scrollView;

    private BaseQuickAdapter<String, BaseViewHolder> adapter;
    private List<String> data = new ArrayList<>();

    /**
     * Half of the refresh header's current offset, in pixels.
     */
    private int mOffset=0;
    /**
     * Scroll position used for the parallax, capped at the 240dp threshold.
     */
    private int mScrollY=0;

    public static WifiListFragment newInstance(){
        return new WifiListFragment();
    }

    @Override
    public void setPresenter(WifiListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wifi_list_layout;
    }

    @Override
    protected void init() {
        recyclerView = mView.findViewById(R.id.recycler_view);
        refreshLayout = mView.findViewById(R.id.refresh);
        parallax = mView.findViewById(R.id.parallax);
        scrollView = mView.findViewById(R.id.scrollView);

        // Fills the list with the strings "0" to "19".
        for (int i = 0; i < 20; i++) {
            data.add(String.valueOf(i));
        }

        parallax.setTranslationY(mOffset - mScrollY);
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                // Halving makes the image trail the pull: an offset of 200 gives mOffset 100, so
                // the image sits 100px lower minus the scroll part.
                mOffset = offset / 2;
                parallax.setTranslationY(mOffset - mScrollY);
            }
        });
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the outer NestedScrollView does the scrolling, and its
        // listener drives the parallax.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.wifi_item, data){

            @Override
            protected void convert(BaseViewHolder helper, String item) {

            }
        };
        // View.setOnScrollChangeListener exists only from API 23, so on older devices the image
        // does not follow scrolling.
        if (Build.VERSION.SDK_INT >= 23) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                private int lastScrollY = 0;
                private int threshold = DensityUtil.dp2px(240);
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // No update happens while both the previous and the new position are at or past
                    // 240dp. A jump from 0 to 900 is still recorded, clamped, and so is the way back.
                    if (lastScrollY < threshold || scrollY < threshold) {
                        // Example at 3x density: the threshold is 720px, so a scroll to 300 moves
                        // the image up 300px and a scroll to 900 moves it up 720px.
                        scrollY = Math.min(threshold, scrollY);
                        mScrollY = scrollY > threshold ? threshold : scrollY;
                        parallax.setTranslationY(mOffset - mScrollY);
                    }
                    // Stores the clamped value when the branch ran, so once the cap is hit
                    // lastScrollY equals the threshold and further scrolling past it is skipped.
                    lastScrollY = scrollY;
                }
            });
        }
        recyclerView.setAdapter(adapter);
    }

    public interface OnWifiListFragmentInteractionListener {
        void onWifiListFragmentInteraction();
    }
}
