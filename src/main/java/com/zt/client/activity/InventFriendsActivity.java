/*
 * Invite-friends screen that hands view lookup to FriendsModel in findViewByIds and the model's
 * setup to model.init in initView. The back button goes through onBackPressed.
 */
package com.zt.client.activity;

import android.os.Bundle;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.model.FriendsModel;

import org.simple.eventbus.EventBus;

public class InventFriendsActivity extends BaseActivity {
    FriendsModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_invent_friends);
    }

    @Override
    protected void initNavBar() {
        setLeftBtn(R.mipmap.main_back);
        setTitle("邀请好友");
    }

    @Override
    protected void findViewByIds() {
        // The model must exist before initView calls model.init.
        model = new FriendsModel();
        model.findViewByIds(this);
    }

    @Override
    protected void initView() {
        model.init();
    }

    @Override
    public void leftClick() {
        onBackPressed();
    }

    @Override
    public void rightClick() {

    }

    @Override
    protected void onDestroy() {
        model=null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
