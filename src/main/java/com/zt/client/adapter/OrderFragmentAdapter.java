/*
 * Creates one OrderListFragment per tab title and hands each its tab position as the index
 * argument.
 */
package com.zt.client.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zt.client.fragment.OrderListFragment;

/**
 * 我的订单: 每个标签一页订单列表
 */
public class OrderFragmentAdapter extends FragmentPagerAdapter {
    private String[] titles;

    public OrderFragmentAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        OrderListFragment fragment = new OrderListFragment();
        // The index goes through the arguments Bundle, so the fragment gets it back when the
        // system recreates it.
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        fragment.setArguments(bundle);
        return fragment;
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
