/*
 * Pages coupon lists. There are as many pages as titles, and each page is a CouponFragment created
 * for its position.
 */
package com.zt.client.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zt.client.fragment.CouponFragment;

/**
 * 我的卡券的三页: 未使用, 已使用, 已过期
 */
public class CouponFragmentAdapter extends FragmentPagerAdapter {
    private String[] titles;

    public CouponFragmentAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Only the position is passed, so the titles must be in the order CouponFragment expects
        // for each index.
        return CouponFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
