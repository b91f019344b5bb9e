/*
 * Backs a ViewPager with fragments and their titles, kept as two parallel lists matched by index.
 */
package com.melritix.wifi.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment pages with titles (for TabLayout.setupWithViewPager).
 */
public class BaseViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Index i of mFragments and mTitles describes the same page, so both lists must grow together
     * through addFragment.
     */
    public List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();

    public BaseViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
        // Tells the pager that getCount has changed, so the new page appears.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
