/*
 * City picker screen. findViewByIds creates a SelectCityModel and lets it find its views on this
 * activity, and the back button finishes the screen. onCreate stores the activity in the static
 * instance field, which always holds the most recently created one.
 */
package com.zt.client.activity;

import android.os.Bundle;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.model.SelectCityModel;

/**
 * 选择城市Activity
 */
public class SelectCityActivity extends BaseActivity {

	public static SelectCityActivity instance = null;

	private BaseActivity ac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_select_city);

		ac = this;

		instance = this;

	}

	@Override
	protected void initNavBar() {
		setLeftBtn(R.mipmap.main_back);
		setTitle("选择城市");
	}

	@Override
	protected void findViewByIds() {
		// The model lives only in this local variable, so the activity keeps no reference to it
		// after setup.
		SelectCityModel model = new SelectCityModel();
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
