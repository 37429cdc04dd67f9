/*
 * Recharge and payment screen whose behaviour lives in RechargeModel, which is bound to this
 * activity in findViewByIds. The activity registers with the default EventBus in onCreate and
 * unregisters in onDestroy. It declares no subscriber method of its own.
 */
package com.zt.client.activity;

import android.os.Bundle;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.model.RechargeModel;

import org.simple.eventbus.EventBus;

public class RechargeActivity extends BaseActivity {
	RechargeModel model = new RechargeModel();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_recharge);
		// This registration is paired with the unregister in onDestroy, so the bus stops holding
		// this activity once it is gone.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initNavBar() {
		setLeftBtn(R.mipmap.main_back);
		setTitle("充值支付");
	}

	@Override
	protected void findViewByIds() {
		model.bindView(this);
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

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		model.unbindView();
		EventBus.getDefault().unregister(this);
	}
}
