package com.zt.client.model;

import com.zt.client.base.BaseActivity;

import java.util.ArrayList;

// SKELETON: to be written
public class EditAddressModel {
    public void findViewByIds(BaseActivity ac) {
    }

    public void initView(ArrayList<String> provinces, ArrayList<String> citys, ArrayList<String> areas) {
    }

    public void setArea(String area) {
    }

    public void clear() {
    }
}
