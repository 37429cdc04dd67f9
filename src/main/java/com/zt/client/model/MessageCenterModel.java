package com.zt.client.model;

import com.zt.client.base.BaseActivity;

// SKELETON: to be written
public class MessageCenterModel {
    public void findViewByIds(BaseActivity ac) {
    }

    public void init() {
    }
}
