/*
 * Payment confirmation dialog on the fixed dialog_pay layout. It shows a caller-given title and
 * fixed content text. Cancel only closes it. The call button posts a PayEvent carrying a fixed
 * message, then closes. Outside touches do not dismiss it.
 */
package com.zt.client.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zt.client.R;
import com.zt.client.event.PayEvent;

import org.simple.eventbus.EventBus;

/**
 * 支付验证对话框
 * 
 */
public class PayDialog extends Dialog implements View.OnClickListener {
	private Activity context;
	private TextView cancelBtn;
	private TextView callBtn;
	private TextView callContent;
	private TextView dialogLoginTitle;
	private int current=3;
	private String title;
	public PayDialog(Activity context,String title) {
		super(context, R.style.mydialog);
		setCanceledOnTouchOutside(false);
		this.context = context;
		this.title=title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pay);
		findViewByIds();
	}

	private void findViewByIds() {
		callBtn = (TextView) findViewById(R.id.dialog_call_btn);
		callContent = (TextView) findViewById(R.id.dialog_call_content);
		cancelBtn = (TextView) findViewById(R.id.dialog_cancel_btn);
		dialogLoginTitle=(TextView)findViewById(R.id.dialog_login_title);
		// dialog_pay must hold all four ids looked up above, or these setText calls throw.
		dialogLoginTitle.setText(title);
		callContent.setText("4000000000");
		callBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_cancel_btn:
			dismiss();
			break;
		case R.id.dialog_call_btn:
			// Only this path notifies subscribers; cancel closes without any event.
			EventBus.getDefault().post(new PayEvent("立即付款确认"));
			dismiss();
			break;
		default:
			break;
		}
	}
}
