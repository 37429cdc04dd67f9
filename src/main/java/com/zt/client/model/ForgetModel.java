package com.zt.client.model;

import android.app.Activity;
import android.widget.TextView;

// SKELETON: to be written
public class ForgetModel {
    public TextView rightBtn;

    public void findViewByIds(Activity ac) {
        rightBtn = new TextView(ac);
    }

    public void startForget() {
    }

    public void clear() {
    }
}
