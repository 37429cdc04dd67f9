/*
 * Modal dialog taking its layout, title and message from the caller and wiring two buttons. Left
 * closes and, only for which equal to 1, posts a LoginEvent with code 24000. Right closes and
 * calls LoginUtils.toLogin with the owning Activity. Outside touches are ignored.
 */
package com.zt.client.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zt.client.R;
import com.zt.client.event.LoginEvent;
import com.zt.client.utils.LoginUtils;

import org.simple.eventbus.EventBus;

/**
 * 登录对话框
 * 
 */
public class LoginDialog extends Dialog implements View.OnClickListener {
	private Activity context;
	private TextView leftBtn;
	private TextView rightBtn;
	private TextView contentView;
	private TextView titleView;
	private String title;
	private String content;
	private int resId;
	private int which;
	public LoginDialog(Activity context, int resId,String title,String content,int which) {
		super(context, R.style.mydialog);
		setCanceledOnTouchOutside(false);
		this.context = context;
		this.title=title;
		this.content=content;
		this.resId=resId;
		this.which=which;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// resId is any layout that holds the dialog_login title, content and both button ids, or
		// the lookups below return null and setText throws.
		setContentView(resId);
		findViewByIds();
	}

	private void findViewByIds() {
		leftBtn = (TextView) findViewById(R.id.dialog_login_left_btn);
		rightBtn = (TextView) findViewById(R.id.dialog_login_right_btn);
		contentView = (TextView) findViewById(R.id.dialog_login_content);
		titleView=(TextView)findViewById(R.id.dialog_login_title);
		titleView.setText(title);
		contentView.setText(content);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_login_left_btn:
			dismiss();
			// Other which values dismiss silently, so callers opt in to the event.
			if (which==1) {
				EventBus.getDefault().post(new LoginEvent(24000));
			}
			break;
		case R.id.dialog_login_right_btn:
			dismiss();
			LoginUtils.toLogin(context, 1);
			break;
		default:
			break;
		}
	}
}
