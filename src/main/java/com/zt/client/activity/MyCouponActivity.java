/*
 * Shows the user's coupon list through a MyCouponModel that is created along with the activity.
 * findViewByIds binds the model to this screen, initView asks it to load with -1, and onDestroy
 * unbinds the model and then drops the reference.
 */
package com.zt.client.activity;

import android.os.Bundle;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.model.MyCouponModel;

/**
 * 我的卡券
 */
public class MyCouponActivity extends BaseActivity {

    MyCouponModel model = new MyCouponModel();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_my_coupon);
    }

    @Override
    protected void initNavBar() {
        setTitle("我的卡券");
        setLeftBtn(R.mipmap.main_back);
    }

    @Override
    protected void findViewByIds() {
        model.bindView(this);
    }

    @Override
    protected void initView() {
        model.initView(-1);
    }

    @Override
    public void leftClick() {
        finish();
    }

    @Override
    public void rightClick() {

    }

    @Override
    protected void onDestroy() {
        model.unbindView();
        model = null;
        super.onDestroy();
    }
}
