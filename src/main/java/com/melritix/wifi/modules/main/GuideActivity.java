/*
 * Shows a three-page onboarding ViewPager with one indicator dot per page, a skip button and a go
 * button. init builds the dots and the page images into arrays of PAGESIZE length. MyPagerAdapter
 * serves the prebuilt page views, and a page-change listener marks the current dot and shows the
 * go button only on the last page. Both buttons record a click event through DataHelper, start
 * MainActivity and finish this screen. getDataPage supplies the page name for the data-tracking
 * interface.
 */
package com.melritix.wifi.modules.main;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritix.wifi.R;
import com.melritix.wifi.base.BaseActivity;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.data.IDataBehaviorPage;
import com.melritix.wifi.utils.DisplayUtil;

public class GuideActivity extends BaseActivity implements IDataBehaviorPage {
    private LinearLayout mLLDots;
    private ImageView[] mIvDots;
    private static final int PAGESIZE = 3;//引导页个数
    private ViewPager mViewPager;
    /**
     * Page views built once in init; the adapter adds and removes these same objects and never
     * creates new ones.
     */
    private View[] viewList = new View[PAGESIZE];
    private TextView mTvGo;
    private TextView mTvSkip;


    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void init() {
        mViewPager = findViewById(R.id.content);
        mTvGo = findViewById(R.id.go);
        mLLDots = findViewById(R.id.dots);
        mTvSkip = findViewById(R.id.skip);
        mIvDots = new ImageView[PAGESIZE];

        mTvGo.setOnClickListener(v->{
            try {
                // Any exception from recording the click is caught and printed, so navigation
                // still happens.
                DataHelper.newInstance(GuideActivity.this).clickData(GuideActivity.this,"advancelead_click");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Starts the main screen and then finishes this one, so Back from the main screen does
            // not return here.
            MainActivity.start(GuideActivity.this);
            GuideActivity.this.finish();
        });
        mTvSkip.setOnClickListener(v->{
            try {
                DataHelper.newInstance(GuideActivity.this).clickData(GuideActivity.this,"skip_click");
            } catch (Exception e) {
                e.printStackTrace();
            }
            MainActivity.start(GuideActivity.this);
            GuideActivity.this.finish();
        });

        for (int i = 0; i < mIvDots.length; i++) {
            ImageView iv = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            // 5dp on each side leaves 10dp between neighbouring dots; the first dot starts
            // selected to match page 0.
            layoutParams.setMargins(DisplayUtil.dip2px(this, 5), 0, DisplayUtil.dip2px(this, 5), 0);
            iv.setLayoutParams(layoutParams);
            mIvDots[i] = iv;
            if (i == 0) {
                iv.setBackgroundResource(R.drawable.guide_select);
            } else {
                iv.setBackgroundResource(R.drawable.guide_unselect);
            }
            mLLDots.addView(mIvDots[i]);
        }

        for (int i = 0; i < viewList.length; i++) {
            ImageView imageView = new ImageView(this);
            // Only indexes 0 to 2 have an image, so a PAGESIZE above 3 would leave later pages
            // blank.
            switch (i) {
                case 0:
                    imageView.setImageResource(R.drawable.guide_1);
                    break;
                case 1:
                    imageView.setImageResource(R.drawable.guide_2);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.guide_3);
                    break;
            }
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            viewList[i] = imageView;
        }
        mViewPager.setAdapter(new MyPagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every dot is reset on each page change, so exactly the dot at position shows as
                // selected.
                for (int i = 0; i < mIvDots.length; i++) {
                    if (position != i) {
                        mIvDots[i].setBackgroundResource(R.drawable.guide_unselect);
                    } else {
                        mIvDots[position].setBackgroundResource(R.drawable.guide_select);
                    }
                }
                // The go button shows only on the last page, index 2 with three dots, and is
                // hidden on every other page.
                if (position == mIvDots.length - 1) {
                    mTvGo.setVisibility(View.VISIBLE);
                } else {
                    mTvGo.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    @Override
    public DataPageBean getDataPage() {
        // Names this screen "advancelead" for page tracking.
        return new DataPageBean("advancelead");
    }

    public class MyPagerAdapter extends PagerAdapter {// 导航

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The same View is added again later by instantiateItem, so it must leave the
            // container first, because a View can have only one parent.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return viewList.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList[position]);
            return viewList[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager drop and rebuild every page whenever the adapter
            // reports a data change.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity works because instantiateItem returns the page View itself as the key
            // object.
            return view == object;
        }
    }

}
