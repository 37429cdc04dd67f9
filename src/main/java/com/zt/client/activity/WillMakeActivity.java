/*
 * Appointment booking screen driven by WillMakeModel. While the activity is registered on the
 * default EventBus, a PublishChooseEvent of type 3000 passes its date to chooseTime. The Enter key
 * calls commit. onDestroy unbinds and drops the model before unregistering from the bus.
 */
package com.zt.client.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.PublishChooseEvent;
import com.zt.client.model.WillMakeModel;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 立即预约Activity
 */
public class WillMakeActivity extends BaseActivity {
	WillMakeModel model = new WillMakeModel();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentLayout(R.layout.activity_will_make);
	}

	@Override
	protected void initNavBar() {
		setLeftBtn(R.mipmap.main_back);
		setTitle("预约服务");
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

	/**
	 * 接收选择的时间（类型3000）
	 * 
	 */
	@Subcriber
	public void onEventMain(PublishChooseEvent chooseEvent) {
		// Chooser events of any other type leave the booking unchanged.
		if (chooseEvent.type == 3000) {
			model.chooseTime(chooseEvent.date);
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Enter is consumed on down and up, and commit runs once, on the up event. All other keys
		// go through normal dispatch.
		boolean flag = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			flag = true;
			if (event.getAction() == KeyEvent.ACTION_UP) model.commit();
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		model.unBindView();
		// After this the model is null, so the subscriber and Enter handler depend on running only
		// before destruction.
		model = null;
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
