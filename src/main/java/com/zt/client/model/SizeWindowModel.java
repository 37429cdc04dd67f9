/*
 * Binds the three wheel pickers and the buttons of a size-choice view. The caller supplies the
 * item lists and the click handler for cancel and confirm, and reads the combined selection with
 * getText.
 */
package com.zt.client.model;

import android.view.View;
import android.widget.TextView;

import com.zt.client.R;
import com.zt.client.utils.WheelView;

import java.util.ArrayList;

public class SizeWindowModel {

    public WheelView lengthWheel;
    public WheelView widthWheel;
    public WheelView heightWheel;
    public TextView cancelBtn;
    public TextView confirmBtn;
    public TextView valueText;

    /**
     * The passed listener handles both cancel and confirm, so it must tell them apart by view id.
     * valueText is looked up but not written in this class.
     */
    public void findViewByIds(View view, View.OnClickListener listener) {
        lengthWheel = (WheelView) view.findViewById(R.id.length_wheel);
        widthWheel = (WheelView) view.findViewById(R.id.width_wheel);
        heightWheel = (WheelView) view.findViewById(R.id.height_wheel);
        cancelBtn = (TextView) view.findViewById(R.id.window_size_cancel_btn);
        confirmBtn = (TextView) view.findViewById(R.id.window_size_confirm_btn);
        valueText = (TextView) view.findViewById(R.id.window_size_value_container);

        cancelBtn.setOnClickListener(listener);
        confirmBtn.setOnClickListener(listener);
    }

    /**
     * Each wheel gets its own list, so the three lists may differ in length and content.
     */
    public void initView(ArrayList<String> lengthArrays, ArrayList<String> widthArrays, ArrayList<String> heightArrays) {
        lengthWheel.setItems(lengthArrays);
        widthWheel.setItems(widthArrays);
        heightWheel.setItems(heightArrays);
    }

    public String getText() {
        String length = lengthWheel.getSeletedItem();
        String width = widthWheel.getSeletedItem();
        String height = heightWheel.getSeletedItem();
        // The three selections are joined with no separator, so for example "10", "20" and "30"
        // give "102030".
        return length + width + height;
    }
}
