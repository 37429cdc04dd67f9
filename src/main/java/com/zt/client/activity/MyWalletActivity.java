/*
 * Shows the wallet screen with its nav bar hidden and leaves view lookup and setup to
 * MyWalletModel. The model is created with the activity and is handed the activity in
 * findViewByIds.
 */
package com.zt.client.activity;

import android.os.Bundle;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.model.MyWalletModel;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity {

    MyWalletModel model = new MyWalletModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_my_wallet);
    }

    @Override
    protected void initNavBar() {
        hideNav();
    }

    @Override
    protected void findViewByIds() {
        // The model receives the activity only here, so this must run before model.initView, and
        // setContentLayout keeps that order.
        model.findViewByIds(this);
    }

    @Override
    protected void initView() {
        model.initView();
    }

    @Override
    public void leftClick() {
        finish();
    }

    @Override
    public void rightClick() {
    }
}
