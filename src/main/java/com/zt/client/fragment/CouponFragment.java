/*
 * One coupon tab: newInstance stores the tab index in the arguments, and onCreateView inflates the
 * page, lets a CouponModel bind its views with this fragment and then initialises it with that
 * index. A fragment created without newInstance has no arguments, so onCreateView throws.
 */
package com.zt.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zt.client.R;
import com.zt.client.base.BaseFragment;
import com.zt.client.model.CouponModel;

/**
 * 我的卡券的一页: 0 未使用, 1 已使用, 2 已过期
 */
public class CouponFragment extends BaseFragment {

    private CouponModel model = new CouponModel();

    public static CouponFragment newInstance(int couponIndex) {
        CouponFragment fragment = new CouponFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("couponIndex", couponIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon, container, false);
        model.findViewByIds(view, this);
        model.init(getArguments().getInt("couponIndex"));
        return view;
    }
}
