/*
 * A modal update prompt built from a caller-supplied layout, title and message. The right button
 * closes it and starts DownloadService with the download url in the "url" extra. The left button
 * closes it and, only when isNeedNew is set, posts CheckEvent(1) on the default EventBus.
 */
package com.zt.client.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zt.client.R;
import com.zt.client.event.CheckEvent;
import com.zt.client.service.DownloadService;

import org.simple.eventbus.EventBus;

public class CheckUpdate extends Dialog implements View.OnClickListener{
	
	private Context context;
	private int resId;
	private String title;
	private String content;
	private TextView leftBtn;
	private TextView rightBtn;
	private TextView contentView;
	private TextView titleView;
	private int which;
	private String url;
	private boolean isNeedNew;

	public CheckUpdate(Context context,int resId,String title,String content,String url,boolean isNeedNew) {
		super(context, R.style.mydialog);
		// Tapping outside cannot close the dialog, nor the back key where the start waits for an answer
		// (isNeedNew), so the user must pick one of the two buttons.
		setCanceledOnTouchOutside(false);
		setCancelable(!isNeedNew);
		this.context = context;
		this.title = title;
		this.content = content;
		this.resId = resId;
		this.url = url;
		this.isNeedNew = isNeedNew;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout named by resId must contain all four dialog_login ids, because findViewByIds
		// looks them up and uses them straight away.
		setContentView(resId);
		findViewByIds();
	}

	private void findViewByIds() {
		leftBtn = (TextView) findViewById(R.id.dialog_login_left_btn);
		rightBtn = (TextView) findViewById(R.id.dialog_login_right_btn);
		contentView = (TextView) findViewById(R.id.dialog_login_content);
		titleView = (TextView) findViewById(R.id.dialog_login_title);
		// Only the right button's label is set in code; the left button keeps its text from the
		// layout.
		rightBtn.setText("立即更新");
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
			if(isNeedNew){
				EventBus.getDefault().post(new CheckEvent(1));
			}
			break;
		case R.id.dialog_login_right_btn:
			dismiss();
			Intent intent = new Intent(context, DownloadService.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			intent.putExtras(bundle);
			context.startService(intent);
			break;
		}
	}
}
