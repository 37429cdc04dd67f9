package com.zt.client.model;

import com.zt.client.base.BaseActivity;

// SKELETON: to be written
public class DepositModel {
    public void findViewByIds(BaseActivity ac) {
    }

    public void initView() {
    }

    public void choosePosition(int position) {
    }

    public void clear() {
    }
}
