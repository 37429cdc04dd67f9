/*
 * Place search screen that hands its work to PoiSearchModel. findViewByIds passes the poi_type and
 * city_code values to the model, but those fields are set only in initNavBar, so initNavBar must
 * run first or the model gets 0 and null. The model then builds the view and is unbound on
 * destroy.
 */
package com.zt.client.activity;

import android.os.Bundle;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.model.PoiSearchModel;

public class PoiSearchActivity extends BaseActivity {
	PoiSearchModel model = new PoiSearchModel();
	private int type;
	private Bundle bundle;

	private String cityCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_poi_search);
	}

	@Override
	protected void initNavBar() {
		hideNav();
		// With no extras at all, type stays 0 and cityCode stays null, and the model is bound with
		// those values.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getInt("poi_type");
			cityCode = bundle.getString("city_code");
		}
	}

	@Override
	protected void findViewByIds() {
		model.bindView(this, cityCode, type);
	}

	@Override
	protected void initView() {
		model.initView();
	}

	@Override
	public void leftClick() {

	}

	@Override
	public void rightClick() {

	}

	@Override
	protected void onDestroy() {
		model.unbindView();
		super.onDestroy();
	}
}
