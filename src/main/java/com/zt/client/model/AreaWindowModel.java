package com.zt.client.model;

import android.view.View;

import com.zt.client.view.WheelView;

import java.util.ArrayList;

// SKELETON: to be written
public class AreaWindowModel {
    public WheelView provinceWheel, cityWheel, areaWheel;

    public void findViewByIds(View parent, View.OnClickListener listener) {
    }

    public void initView(ArrayList<String> provinces, ArrayList<String> citys, ArrayList<String> areas) {
    }
}
