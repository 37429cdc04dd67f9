/*
 * Password change screen built on plain Activity, so onCreate calls findViewByIds and initView
 * itself. Nothing in this class calls initNavBar, leftClick or rightClick. UptPwdModel is bound in
 * findViewByIds, Enter calls uptpwd, and the model is unbound before destruction.
 */
package com.zt.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zt.client.R;
import com.zt.client.model.UptPwdModel;

public class UptPwdActivity extends Activity {
	
	UptPwdModel model = new UptPwdModel();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upt_pwd);
		
		findViewByIds();
		
		initView();
	}
	
	
	protected void initNavBar() {
		
	}

	
	protected void findViewByIds() {
		model.bindView(this);
	}

	
	protected void initView() {
		
	}

	
	public void leftClick() {
		finish();
		
	}

	
	public void rightClick() {
		
	}
	
	@Override
	protected void onDestroy() {
		model.unbindView();
		super.onDestroy();
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Enter is consumed on both its down and up events and triggers uptpwd once, on the up
		// event. Other keys use normal dispatch.
		boolean flag  = false;
		if(event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
			flag  = true;
			if (event.getAction() == KeyEvent.ACTION_UP) model.uptpwd();
		}else{
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

}
