/*
 * Address editing screen backed by EditAddressModel. onCreate sets the layout with setContentView
 * and calls initNavBar, findViewByIds and initView itself, in that order. initView gives the model
 * fixed province, city and district lists. A CauseEvent of type 2 on the default EventBus passes a
 * chosen area to the model.
 */
package com.zt.client.activity;

import android.os.Bundle;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.CauseEvent;
import com.zt.client.model.EditAddressModel;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 修改地址
 */
public class UpdateAddressActvitiy extends BaseActivity {

	EditAddressModel model;

	private ArrayList<String> provinces;
	private ArrayList<String> citys;
	private ArrayList<String> areas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_address);
		// The order matters: initView calls model.initView, and the model is only created in
		// findViewByIds.
		initNavBar();
		findViewByIds();
		initView();
	}

	@Override
	protected void initNavBar() {
		setLeftBtn(R.mipmap.main_back);
		setTitle("编辑地址");
	}

	@Override
	protected void findViewByIds() {
		model = new EditAddressModel();
		model.findViewByIds(this);
	}

	@Override
	protected void initView() {
		hideKeyboard();
		provinces = new ArrayList<>();
		// The choices are fixed: one province, one city and thirteen district names, passed in the
		// order listed.
		provinces.add("天津市");

		citys = new ArrayList<>();
		citys.add("天津市");

		areas = new ArrayList<>();
		areas.add("宁河县");
		areas.add("静海县");
		areas.add("蓟县");
		areas.add("和平区");
		areas.add("河东区");
		areas.add("河西区");
		areas.add("南开区");
		areas.add("河北区");
		areas.add("红桥区");
		areas.add("塘沽区");
		areas.add("汉沽区");
		areas.add("大港区");
		areas.add("东丽区");
		model.initView(provinces, citys, areas);
	}

	@Subcriber
	public void onEventMain(CauseEvent event) {
		// Events of any other type are ignored here.
		if (event.type == 2) {
			model.setArea(event.area);
		}
	}

	@Override
	protected void onDestroy() {
		// The model is cleared and dropped before the bus registration is removed.
		model.clear();
		model = null;
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void leftClick() {
		onBackPressed();
	}

	@Override
	public void rightClick() {

	}
}
