/*
 * Screen for an item's maximum size, driven by SizeModel. The model is bound in findViewByIds and
 * set up in initView. Both the save button and the Enter key call save, and the model is unbound
 * before the base teardown in onDestroy.
 */
package com.zt.client.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.model.SizeModel;

/**
 * 物品尺寸Activity
 */
public class SizeActivity extends BaseActivity {
	SizeModel sizeModel = new SizeModel();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_size);
	}

	@Override
	protected void initNavBar() {
		setLeftBtn(R.mipmap.main_back);
		setTitle("物品最大尺寸");
		setRightBtn("保存");
	}

	@Override
	protected void findViewByIds() {
		sizeModel.bindView(this);
	}

	@Override
	protected void initView() {
		sizeModel.initView();
	}

	@Override
	public void leftClick() {
		finish();
	}

	@Override
	public void rightClick() {
		sizeModel.save();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Enter is consumed on both its down and up events, so it never reaches the focused view.
		// save runs only on ACTION_UP, so one press saves once. All other keys go through normal
		// dispatch.
		boolean flag = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			flag = true;
			if (event.getAction() == KeyEvent.ACTION_UP) sizeModel.save();
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		sizeModel.unbindView();
		super.onDestroy();
	}
}
