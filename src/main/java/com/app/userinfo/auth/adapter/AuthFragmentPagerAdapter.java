/*
 * Feeds a FragmentPagerAdapter from a list the caller owns, so page order and page count follow
 * that list.
 */
package com.app.userinfo.auth.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 认证步骤的页面，一步一页
 */
public class AuthFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> mFragments;

    /**
     * The list reference is stored as given, so later changes to it change what getItem and
     * getCount return.
     */
    public AuthFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
