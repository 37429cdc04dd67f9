/*
 * Holds the views of a cause-choice window: findViewByIds looks up a list, two buttons and the
 * root layout under a parent and gives all three clickable views the same listener. A tap on the
 * background therefore reaches the same handler as the buttons, which must tell them apart by id.
 */
package com.zt.client.model;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zt.client.R;

public class CauseWindowModel {

    public RelativeLayout rootView;

    public ListView causeListView;

    public TextView leftBtn;
    public TextView rightBtn;

    public void findViewByIds(View parent, View.OnClickListener l) {
        leftBtn = (TextView) parent.findViewById(R.id.window_cancel_btn);
        rightBtn = (TextView) parent.findViewById(R.id.window_confirm_btn);
        causeListView = (ListView) parent.findViewById(R.id.window_cause_list_ivew);
        rootView = (RelativeLayout) parent.findViewById(R.id.window_root_view);
        leftBtn.setOnClickListener(l);
        rightBtn.setOnClickListener(l);
        rootView.setOnClickListener(l);
    }

}
