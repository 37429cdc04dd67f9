/*
 * Hosts the order list screen around an OrderModel held in a static field, so the model outlives
 * any single instance of the activity and is rebound by each new one. The activity also publishes
 * itself through the static instance field. The model is bound in findViewByIds and loaded with -1
 * in initView. EventBus posts then trigger reloads on pull-to-refresh and when a driver accepts an
 * order, and a WeChat pay result moves the pager.
 */
package com.zt.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.DriverReceiptEvent;
import com.zt.client.event.ListViewStateEvent;
import com.zt.client.event.MessageEvent;
import com.zt.client.model.OrderModel;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 界面: 我的订单
 */

public class MyOrderActivity extends BaseActivity {
    /**
     * Request code shared with OrderDetailActivity, which finishes with RESULT_OK when it gets
     * this code back, so the result reaches this screen.
     */
    public static final int WX_PAY_RESULT = 4096;
    public static MyOrderActivity instance = null;
    static OrderModel model = new OrderModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        EventBus.getDefault().register(this);
        setContentLayout(R.layout.activity_order);
    }

    @Override
    protected void initNavBar() {
        setTitle("我的订单");
        setLeftBtn(R.mipmap.main_back);
    }

    @Override
    protected void findViewByIds() {
        model.bindView(this);
    }

    @Override
    protected void initView() {
        model.initView(-1);
    }

    @Override
    public void leftClick() {
        EventBus.getDefault().post(new MessageEvent(2));
        finish();
    }

    @Override
    public void rightClick() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case WX_PAY_RESULT:
                    // Index 3 selects the fourth page of the model's pager.
                    model.pager.setCurrentItem(3);
                    Log.e("微信", "------跳到已完成");
                    break;
            }
        }
    }

    /**
     * 刷新
     */
    @Subcriber
    public void onEventMainThread(ListViewStateEvent event) {
        // Other list-state types, such as load-more, do not reload here.
        if (event.getType() == ListViewStateEvent.PULLTOREFRESH)
            model.initRead();
    }

    /**
     * 司机接单刷新
     */
    @Subcriber
    public void onEventMainThread(DriverReceiptEvent event) {
        // Events reporting no receipt are ignored.
        if (event.isReceipt()) {
            model.initRead();
            model.setCurrentPosition();
        }

    }
}
