/*
 * Phone verification screen whose mode comes from the valid_phone_way extra. Mode 1 titles it for
 * changing the user's number, mode 2 for verifying one. The mode and the phone_num extra go to
 * ValidPhoneModel. While the screen is alive it listens on the default EventBus for ExitEvent, and
 * type 500 closes it and opens login.
 */
package com.zt.client.activity;

import android.os.Bundle;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.ExitEvent;
import com.zt.client.model.ValidPhoneModel;
import com.zt.client.utils.LoginUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 验证手机号码Activity
 */
public class ValidPhoneActivity extends BaseActivity {

	ValidPhoneModel model;

	/**
	 * Stays -1 when the intent has no extras. That matches neither title branch, so no title is
	 * set.
	 */
	private int way = -1;

	private String tel = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EventBus.getDefault().register(this);

		// 获取传过来的数据 way
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			// getInt returns 0 if extras exist but lack this key. Like -1, that leaves the title
			// unset.
			way = bundle.getInt("valid_phone_way");
		}

		setContentLayout(R.layout.activity_valid_phone);
	}

	@Override
	protected void initNavBar() {
		setLeftBtn(R.mipmap.main_back);

		if (way == 1) {
			setTitle("修改用户手机号");
		} else if (way == 2) {
			setTitle("验证手机号");
		}
	}

	@Override
	protected void findViewByIds() {
		model = new ValidPhoneModel();

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			tel = bundle.getString("phone_num");
		}

		model.findViewByIds(this, way, tel);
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

	/**
	 * 处理退出事件
	 * 
	 */
	@Subcriber
	public void onEventMain(ExitEvent event) {
		// 结束activity以及退出至登录界面（跳转过去）
		if (event.type == 500) {
			finish();
			// finish only schedules closing, so this activity is still usable as the context for
			// starting login right after.
			LoginUtils.toLogin(this, 1);
		}

	}

	@Override
	protected void onDestroy() {
		model.clear();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
