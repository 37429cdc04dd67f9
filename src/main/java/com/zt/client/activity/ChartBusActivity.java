/*
 * Collects a charter-bus order through a ChartBusModel that owns the views and order fields.
 * Picker screens report back over EventBus: a PublishChooseEvent carries a vehicle type, cargo
 * dimensions or a time, told apart by its type code, and a ChooseAddressEvent carries a picked
 * address with coordinates; each is forwarded to the matching model method. Pressing Enter
 * publishes the order.
 */
package com.zt.client.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.ChooseAddressEvent;
import com.zt.client.event.PublishChooseEvent;
import com.zt.client.model.ChartBusModel;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 包车
 */
public class ChartBusActivity extends BaseActivity{

    ChartBusModel model=new ChartBusModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentLayout(R.layout.actitivity_chart_bus);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void initNavBar() {
        setLeftBtn(R.mipmap.main_back);
        setTitle("包车");
        setRightBtn("预约");
    }

    @Override
    protected void findViewByIds() {
        model.bindView(this);
    }

    @Override
    protected void initView() {
        hideKeyboard();
        model.initView();
    }

    @Subcriber
    public void onEventMain(PublishChooseEvent event){
        // 4000 is the code ChooseMotorcycleTypeActivity posts with the chosen MotorTypeResponse;
        // 2000 carries width, height and length, 3000 a date, and other codes are ignored.
        if(event.type==4000){
            model.chooseMotorType(event.motorTypeResponse);
        }else if(event.type==2000){
            model.chooseRequire(event.width,event.height,event.length);
        }else if(event.type==3000){
            model.chooseTime(event.date);
        }
    }

    @Subcriber
    public void onEventMain(ChooseAddressEvent event){
        model.initAddr(event.type,event.latitude,event.longitude,event.addr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter is consumed on both key-down and key-up so the views never see it, but the order
        // is published only on ACTION_UP, giving one publish per press.
        if(event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
            if (event.getAction() == KeyEvent.ACTION_UP) model.publishOrder();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void leftClick() {
        finish();
    }

    @Override
    public void rightClick() {
        startActivity(WillMakeActivity.class);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before the model is nulled stops a late event from reaching a handler that
        // would dereference null.
        EventBus.getDefault().unregister(this);
        model.unbindView();
        model=null;
        super.onDestroy();
    }
}
