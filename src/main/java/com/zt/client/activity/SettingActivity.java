/*
 * Settings screen. findViewByIds creates a SettingModel and hands it this activity to find its
 * views, and back finishes the screen. The static instance field is set in onCreate, so it points
 * at the latest created SettingActivity.
 */
package com.zt.client.activity;

import android.os.Bundle;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.model.SettingModel;

/**
 * 设置界面Activity
 */
public class SettingActivity extends BaseActivity {
	public static SettingActivity instance = null;

	SettingModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_setting);
		instance = this;
	}

	@Override
	protected void initNavBar() {
		setLeftBtn(R.mipmap.main_back);
		setTitle("设置");
	}

	@Override
	protected void findViewByIds() {
		model = new SettingModel();
		model.findViewByIds(this);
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
