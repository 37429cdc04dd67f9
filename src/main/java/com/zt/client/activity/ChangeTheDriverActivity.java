/*
 * Shows the change-driver screen for one order: onCreate reads the orderId and orderNum extras
 * from the launching intent and hands them to a ChangeTheDriverModel, which binds and drives the
 * layout's views from findViewByIds. The left navigation button closes the screen and the right
 * one opens a CallDialog.
 */
package com.zt.client.activity;

import android.os.Bundle;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.model.ChangeTheDriverModel;
import com.zt.client.view.CallDialog;

import org.simple.eventbus.EventBus;

/**
 * 更换司机
 */
public class ChangeTheDriverActivity extends BaseActivity{
    /**
     * Assigned in onCreate to the most recently created instance, giving other classes static
     * access to the open screen.
     */
    public static ChangeTheDriverActivity instance;
    private ChangeTheDriverModel changeTheDriverModel =new ChangeTheDriverModel();
    private String orderId;
    private String orderNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentLayout(R.layout.activity_change_the_driver);
        instance = this;
        orderId = getIntent().getStringExtra("orderId") ;
        orderNum = getIntent().getStringExtra("orderNum") ;
        // getStringExtra returns null for a missing extra, and the model receives that value as it
        // is.
        changeTheDriverModel.setOrderId(orderId);
        changeTheDriverModel.setOrderNumber(orderNum);
    }

    @Override
    protected void initNavBar() {
        setTitle("更换司机");
        setLeftBtn(R.mipmap.main_back);
        setRightBtn("联系客服");
    }

    @Override
    protected void findViewByIds() {
        changeTheDriverModel.findViewByIds(this);

    }

    @Override
    protected void initView() {

    }

    @Override
    public void leftClick() {
        finish();
    }

    @Override
    public void rightClick() {
        CallDialog callDialog = new CallDialog(this);
        callDialog.show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
