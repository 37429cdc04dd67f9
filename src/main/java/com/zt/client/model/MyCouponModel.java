/*
 * Sets up a three-tab coupon screen. bindView finds the TabLayout and ViewPager and builds a
 * CouponFragmentAdapter from titles. initView adds the tabs, attaches the adapter and links the
 * tabs to the pager, and unbindView drops the references; bindView must run first.
 */
package com.zt.client.model;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zt.client.R;
import com.zt.client.adapter.CouponFragmentAdapter;
import com.zt.client.base.BaseActivity;

public class MyCouponModel {

    private BaseActivity ac;
    private TabLayout tabLayout;
    private ViewPager pager;
    private CouponFragmentAdapter adapter;

    /**
     * The same array labels the tabs and is passed to the adapter, so the two stay in step.
     */
    String[] titles = {"未使用","已使用","已过期"};

    public void bindView(BaseActivity ac){
        this.ac = ac;
        tabLayout = (TabLayout) ac.findViewById(R.id.coupon_tab_layout);
        pager = (ViewPager) ac.findViewById(R.id.coupon_view_pager);
        adapter = new CouponFragmentAdapter(ac.getSupportFragmentManager(), titles);
    }

    public void initView(int current){
        tabLayout.addTab(tabLayout.newTab().setText(titles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[1]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[2]));
        tabLayout.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(pager);
        // Passing -1 leaves the pager on its default page; any other value is used as the page
        // index to open.
        if (current != -1){
            pager.setCurrentItem(current);
        }
    }

    public void unbindView(){
        tabLayout = null;
        pager = null;
        adapter = null;
    }
}
