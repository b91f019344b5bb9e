// Stand-in for XBanner (not served for the support library): a ViewPager of ImageViews, one per
// model; the XBannerAdapter loads each page's image, a tap goes to the OnItemClickListener, tips
// (when given) show under the page, and auto-play moves on every 5 s while started.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {
    private static final long AUTO_PLAY_INTERVAL = 5000;
    private final ViewPager mPager;
    private final TextView mTip;
    private List<?> mModels = new ArrayList<>();
    private List<String> mTips;
    private XBannerAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;

    private final Runnable mAutoPlay = new Runnable() {
        @Override
        public void run() {
            // From the last page this scrolls back through every page to the first, unlike
            // XBanner, whose auto-play wraps around to the first page seamlessly.
            if (mModels.size() > 1) mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mModels.size(), true);
            postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        mPager.setAdapter(new Pages());
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // No indicator dots are drawn, though XBanner shows them by default.
        mTip = new TextView(context);
        mTip.setVisibility(GONE);
        addView(mTip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTip(position);
            }
        });
    }

    /** models: one page each; tips: a line per page, or null for none. */
    public void setData(List<?> models, List<String> tips) {
        // Auto-play does not start here, unlike XBanner, which starts it by default once data is
        // set, so callers of this stub must call startAutoPlay themselves.
        mModels = models == null ? new ArrayList<>() : models;
        mTips = tips;
        mPager.getAdapter().notifyDataSetChanged();
        mPager.setCurrentItem(0, false);
        showTip(0);
    }

    public void loadImage(XBannerAdapter adapter) {
        mAdapter = adapter;
        mPager.getAdapter().notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void startAutoPlay() {
        removeCallbacks(mAutoPlay);
        postDelayed(mAutoPlay, AUTO_PLAY_INTERVAL);
    }

    public void stopAutoPlay() {
        removeCallbacks(mAutoPlay);
    }

    private void showTip(int position) {
        boolean has = mTips != null && position < mTips.size();
        mTip.setVisibility(has ? VISIBLE : GONE);
        if (has) mTip.setText(mTips.get(position));
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return mModels.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE; // pages are rebuilt when the data or the loader changes
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            final ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(XBanner.this, mModels.get(position), v, position);
                }
            });
            container.addView(page);
            if (mAdapter != null) mAdapter.loadBanner(XBanner.this, mModels.get(position), page, position);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }
}
