/*
 * Extra requirements screen backed by SpecRequireModel. The model is bound in findViewByIds and
 * set up in initView. The save button and the Enter key both call save. onDestroy unbinds the
 * model and then sets it to null.
 */
package com.zt.client.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.model.SpecRequireModel;

/**
 * 特殊需求界面
 * 
 */
public class SpecRequireActivity extends BaseActivity {
	SpecRequireModel model = new SpecRequireModel();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 引入布局
		setContentLayout(R.layout.activity_spec_require);
	}

	@Override
	protected void initNavBar() {
		setLeftBtn(R.mipmap.main_back);
		setTitle("额外需求");
		setRightBtn("保存");
	}

	@Override
	protected void findViewByIds() {
		model.bindView(this);
	}

	@Override
	protected void initView() {
		model.initView();
	}

	@Override
	public void leftClick() {
		finish();
	}

	/**
	 * 回车键保存需求
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Enter's down and up events are both swallowed, and save fires only on the up event, so
		// one press means one save. Other keys use the default dispatch.
		boolean flag = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			flag = true;
			if (event.getAction() == KeyEvent.ACTION_UP) model.save();
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		model.unBindView();
		// From here on model is null, so rightClick and the Enter handler rely on not being called
		// after destruction.
		model = null;
		super.onDestroy();
	}

	@Override
	public void rightClick() {
		model.save();
	}
}
