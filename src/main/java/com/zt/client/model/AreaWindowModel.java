/*
 * Holds the views of the province, city and area picker window. findViewByIds looks them up in the
 * inflated window and sends clicks on the root, cancel and confirm views to one listener, which
 * must tell them apart by view id; initView then fills the three wheels. initView assumes
 * findViewByIds has already run, since the wheels are null before it.
 */
package com.zt.client.model;

import android.view.View;
import android.widget.TextView;

import com.zt.client.R;
import com.zt.client.view.WheelView;

import java.util.ArrayList;

public class AreaWindowModel {

    public WheelView provinceWheel, cityWheel, areaWheel;
    public View rootView;
    public TextView confirmBtn;
    public TextView cancelBtn;

    public void findViewByIds(View parent, View.OnClickListener listener) {
        provinceWheel = (WheelView) parent.findViewById(R.id.province_wheel);
        cityWheel = (WheelView) parent.findViewById(R.id.city_wheel);
        areaWheel = (WheelView) parent.findViewById(R.id.area_wheel);
        rootView = parent.findViewById(R.id.window_area_root_view);
        cancelBtn = (TextView) parent.findViewById(R.id.window_area_cancel_btn);
        confirmBtn = (TextView) parent.findViewById(R.id.window_area_confirm_btn);
        rootView.setOnClickListener(listener);
        cancelBtn.setOnClickListener(listener);
        confirmBtn.setOnClickListener(listener);
    }

    /**
     * Each list replaces its wheel's data as a whole; linking city to province is left to the
     * caller.
     */
    public void initView(ArrayList<String> provinces, ArrayList<String> citys, ArrayList<String> areas) {
        provinceWheel.setData(provinces);
        cityWheel.setData(citys);
        areaWheel.setData(areas);
    }

}
