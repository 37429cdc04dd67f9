/*
 * Screen for one order: the "order_id" extra is passed to a CancelModel bound to this activity,
 * and each CauseEvent of type 1 from EventBus forwards its position to model.chooseCause. On
 * destroy, the model is unbound and the EventBus subscription is dropped.
 */
package com.zt.client.activity;

import android.os.Bundle;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.CauseEvent;
import com.zt.client.model.CancelModel;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class CancelActivity extends BaseActivity {

    CancelModel model = new CancelModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so onEventMain receives CauseEvent; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setContentLayout(R.layout.activity_cancel);
    }


    @Override
    protected void initNavBar() {
        setTitle("订单详情");
        setLeftBtn(R.mipmap.main_back);
    }

    @Override
    protected void findViewByIds() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // The model is bound only when extras exist; a missing "order_id" key passes null.
            model.bindView(this,bundle.getString("order_id"));
        }
    }

    @Override
    protected void initView() {

    }

    @Subcriber
    public void onEventMain(CauseEvent causeEvent){
        // Other CauseEvent types are ignored.
        if(causeEvent.type == 1){
            model.chooseCause(causeEvent.position);
        }
    }

    @Override
    public void leftClick() {
        finish();
    }

    @Override
    public void rightClick() {

    }

    @Override
    protected void onDestroy() {
        model.unBindView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
