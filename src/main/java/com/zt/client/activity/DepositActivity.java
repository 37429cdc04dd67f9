/*
 * Runs the top-up screen: a DepositModel binds the views in findViewByIds and prepares them in
 * initView. A CauseEvent of type 1 passes a selected position to the model, and onDestroy clears
 * the model and unregisters from EventBus before the base teardown.
 */
package com.zt.client.activity;

import android.os.Bundle;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.CauseEvent;
import com.zt.client.model.DepositModel;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 充值
 */
public class DepositActivity extends BaseActivity{

    DepositModel model=new DepositModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentLayout(R.layout.activity_deposit);
    }

    @Override
    protected void initNavBar() {
        setLeftBtn(R.mipmap.main_back);
        setTitle("充值");
    }

    @Override
    protected void findViewByIds() {
        model.findViewByIds(this);
    }

    @Override
    protected void initView() {
        model.initView();
    }

    @Override
    public void leftClick() {
        finish();
    }

    @Override
    public void rightClick() {

    }
    @Subcriber
    public void onEventMain(CauseEvent event){
        // Only type 1 changes the model; any other code leaves it as it is.
        if(event.type==1){
            model.choosePosition(event.position);
        }else if(event.type==3){

        }
    }
    @Override
    protected void onDestroy(){
        model.clear();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
