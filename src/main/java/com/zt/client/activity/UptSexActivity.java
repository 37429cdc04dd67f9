/*
 * Gender editing screen. The current value from the gender extra, or null without extras, is bound
 * into SexModel. initView lets the model set up its views. The save button calls update, and
 * onDestroy unbinds the model before the base teardown.
 */
package com.zt.client.activity;

import android.os.Bundle;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.model.SexModel;

/**
 * 
 * 更改性别Activity
 */
public class UptSexActivity extends BaseActivity {
	/**
	 * Read in findViewByIds and passed straight to the model as the starting value.
	 */
	private String gender;

	SexModel model = new SexModel();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 引入布局
		setContentLayout(R.layout.activity_sex);
	}

	@Override
	protected void initNavBar() {
		setLeftBtn(R.mipmap.main_back);
		setTitle("修改性别");
		setRightBtn("保存");
	}

	@Override
	protected void findViewByIds() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			gender = bundle.getString("gender");
		}
		model.bindView(this, gender);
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
		model.update();
	}

	@Override
	protected void onDestroy() {
		model.unBindView();
		super.onDestroy();
	}
}
