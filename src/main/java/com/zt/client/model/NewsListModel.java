package com.zt.client.model;

import com.zt.client.base.BaseActivity;

// SKELETON: to be written
public class NewsListModel {
    public void findViewByIds(BaseActivity ac) {
    }

    public void init(BaseActivity ac) {
    }

    public void clear() {
    }
}
