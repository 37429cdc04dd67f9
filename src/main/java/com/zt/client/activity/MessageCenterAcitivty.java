/*
 * Hosts the message center screen: it registers with EventBus in onCreate, creates a
 * MessageCenterModel in findViewByIds and binds it to this activity, then lets the model load in
 * initView. After that, LoginEvent posts drive it, and onDestroy unregisters from the bus and
 * drops the model.
 */
package com.zt.client.activity;

import android.os.Bundle;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.LoginEvent;
import com.zt.client.model.MessageCenterModel;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 消息中心
 */
public class MessageCenterAcitivty extends BaseActivity {

    /**
     * Created in findViewByIds, so initView and the event handler depend on findViewByIds having
     * run first.
     */
    MessageCenterModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentLayout(R.layout.activity_message_center);
    }

    @Override
    protected void initNavBar() {
        setLeftBtn(R.mipmap.main_back);
        setTitle("消息中心");
    }

    @Override
    protected void findViewByIds() {
        model = new MessageCenterModel();
        model.findViewByIds(this);
    }

    @Override
    protected void initView() {
        model.init();
    }

    @Override
    public void leftClick() {
        finish();
    }

    @Override
    public void rightClick() {

    }

    @Subcriber
    public void onEventMain(LoginEvent loginEvent) {
        // Type 2400 reruns the model's init through initView, and type 24000 closes the screen;
        // other types are ignored.
        if (loginEvent.type == 2400) {
            initView();
        } else if (loginEvent.type == 24000) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        model = null;
        super.onDestroy();
    }
}
