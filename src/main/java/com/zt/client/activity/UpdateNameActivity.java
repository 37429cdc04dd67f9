/*
 * Name editing screen. findViewByIds reads the current name from the name extra, or uses null when
 * the intent has no extras. It passes the name and this activity to a new UpdateNameModel, which
 * does the rest. Back closes the screen.
 */
package com.zt.client.activity;

import android.os.Bundle;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.model.UpdateNameModel;

/**
 * 修改姓名Activity
 */
public class UpdateNameActivity extends BaseActivity {

	UpdateNameModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.activity_update_name);
	}

	@Override
	protected void initNavBar() {
		setLeftBtn(R.mipmap.main_back);
		setTitle("修改姓名");
	}

	@Override
	protected void findViewByIds() {
		String name = null;

		Bundle bundle = getIntent().getExtras();

		// Extras that lack the name key also leave name null.
		if (bundle != null) {
			name = bundle.getString("name");
		}

		model = new UpdateNameModel();

		model.findViewByIds(this, name);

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

}
