/*
 * Emergency contact editing screen. onCreate keeps the intent extras. findViewByIds passes the
 * econtact name and econtactTel number, each defaulting to null, to a new UpdateSecondPhoneModel.
 * The Enter key calls updatePhone on that model.
 */
package com.zt.client.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.model.UpdateSecondPhoneModel;

/**
 * 修改紧急联系人
 * 
 */
public class UpdatePhoneActivity extends BaseActivity {
	UpdateSecondPhoneModel model;
	Bundle bundle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundle = this.getIntent().getExtras();
		setContentLayout(R.layout.activity_update_second_phone);
	}

	@Override
	protected void initNavBar() {
		setLeftBtn(R.mipmap.main_back);
		setTitle("修改紧急联系人");
	}

	@Override
	protected void findViewByIds() {
		model = new UpdateSecondPhoneModel();
		// Without extras the model is still created, but findViewByIds is never called on it, so
		// it is not tied to this activity's views.
		if (bundle != null) {
			model.findViewByIds(this, bundle.getString("econtact", null), bundle.getString("econtactTel", null));
		}
	}

	@Override
	protected void initView() {

	}

	@Override
	public void leftClick() {
		onBackPressed();
	}

	@Override
	public void rightClick() {

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both Enter events are consumed, and updatePhone runs once, on the up event. Other keys
		// follow normal dispatch.
		boolean flag = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			flag = true;
			if (event.getAction() == KeyEvent.ACTION_UP) model.updatePhone();
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}
}
