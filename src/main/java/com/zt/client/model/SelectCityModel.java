package com.zt.client.model;

import com.zt.client.base.BaseActivity;

// SKELETON: to be written
public class SelectCityModel {
    public void findViewByIds(BaseActivity ac) {
    }
}
