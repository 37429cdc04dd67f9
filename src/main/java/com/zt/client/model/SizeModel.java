/*
 * Collects the item's length, width and height from three text fields on a form screen. bindView
 * must run before save. save() checks that each field is filled, then posts a PublishChooseEvent
 * carrying the values and closes the screen.
 */
package com.zt.client.model;

import android.widget.EditText;
import android.widget.Toast;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.PublishChooseEvent;
import com.zt.client.utils.StringUtils;

import org.simple.eventbus.EventBus;

public class SizeModel {

    private BaseActivity ac;

    private EditText lengthEdit;
    private EditText widthEdit;
    private EditText heightEdit;

    public void bindView(BaseActivity ac) {
        this.ac = ac;
        lengthEdit = (EditText) ac.findViewById(R.id.goods_length_edit);
        widthEdit = (EditText) ac.findViewById(R.id.goods_width_edit);
        heightEdit = (EditText) ac.findViewById(R.id.goods_height_edit);
    }

    public void unbindView() {
        lengthEdit = null;
        widthEdit = null;
        heightEdit = null;
    }

    public void initView() {

    }

    /**
     * Checks length, then width, then height, and shows a toast only for the first empty one. Only
     * emptiness is checked, so the values are passed on as typed.
     */
    public void save() {
        String length = lengthEdit.getText().toString();
        String width = widthEdit.getText().toString();
        String height = heightEdit.getText().toString();
        if (length == null || StringUtils.isEmpty(length)) {
            Toast.makeText(ac, "请输入物品长度", Toast.LENGTH_SHORT).show();
        } else {
            if (width == null || StringUtils.isEmpty(width)) {
                Toast.makeText(ac, "请输入物品宽度", Toast.LENGTH_SHORT).show();
            } else {
                if (height == null || StringUtils.isEmpty(height)) {
                    Toast.makeText(ac, "请输入物品高度", Toast.LENGTH_SHORT).show();
                } else {
                    // The constructor receives width, height, length, which differs from the order
                    // the fields are read above.
                    EventBus.getDefault().post(new PublishChooseEvent(1000, width, height, length));
                    ac.finish();
                }
            }
        }
    }
}
