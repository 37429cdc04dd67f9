package com.zt.client.activity;

import com.zt.client.base.BaseActivity;

// SKELETON: to be written
public class ActionDetailsActivity extends BaseActivity {
    @Override
    protected void initNavBar() {
    }

    @Override
    protected void findViewByIds() {
    }

    @Override
    protected void initView() {
    }

    @Override
    public void leftClick() {
        finish();
    }

    @Override
    public void rightClick() {
    }
}
