/*
 * Holds the views of a two-wheel picker window: findViewByIds looks up a bank wheel, a card-type
 * wheel and two buttons under a parent and routes both button clicks to one listener. initView
 * then fills the wheels, so it must be called second.
 */
package com.zt.client.model;

import android.view.View;
import android.widget.TextView;

import com.zt.client.R;
import com.zt.client.view.WheelView;

import java.util.ArrayList;

public class CardTypeWindowModel {

    public WheelView bankTypeWheel;
    public WheelView cardTypeWheel;
    public TextView confirmBtn;
    public TextView cancelBtn;

    /**
     * The caller's listener receives both button clicks and has to tell them apart by view id.
     */
    public void findViewByIds(View parent, View.OnClickListener l){
        bankTypeWheel = (WheelView) parent.findViewById(R.id.bank_type_wheel);
        cardTypeWheel = (WheelView) parent.findViewById(R.id.card_type_wheel);
        cancelBtn = (TextView)parent.findViewById(R.id.window_card_cancel_btn);
        confirmBtn = (TextView) parent.findViewById(R.id.window_card_confirm_btn);
        cancelBtn.setOnClickListener(l);
        confirmBtn.setOnClickListener(l);
    }

    public void initView(ArrayList<String> banks, ArrayList<String> cardTypes){
        bankTypeWheel.setData(banks);
        bankTypeWheel.jumpDrawablesToCurrentState();
        cardTypeWheel.setData(cardTypes);
    }

}
