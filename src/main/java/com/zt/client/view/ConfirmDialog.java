/*
 * Modal dialog built from a caller-supplied layout showing a title and a message. The left button
 * closes it and, only when which is 1, posts a LoginEvent with code 24000. The right button closes
 * it and starts login through LoginUtils with the owning Activity. Touches outside do not close
 * it.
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
 * 确认登录对话框
 * 
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
	private Activity context;
	private TextView leftBtn;
	private TextView rightBtn;
	private TextView contentView;
	private TextView titleView;
	private int which;
	private String title;
	private String content;
	private int resId;
	public ConfirmDialog(Activity context, int resId,String title,String content,int which) {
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
		// The layout from resId must contain the four dialog_login ids; otherwise findViewById
		// returns null and the setText calls below throw.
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
			// Any other which value just closes the dialog without notifying anyone.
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
