/*
 * Collects a set of extra service choices, a money amount and a free-text note from an activity's
 * views, and hands them back through the event bus. bindView must run first to look up the views
 * and register click handling. initView then resets the three check icons and creates the buffer
 * that clicks append codes to. Clicking a row marks its icon checked and adds its code once. save
 * joins what was gathered into a PublishChooseEvent, posts it and closes the activity, or shows a
 * toast when every input is empty.
 */
package com.zt.client.model;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.PublishChooseEvent;
import com.zt.client.utils.StringUtils;

import org.simple.eventbus.EventBus;

public class SpecRequireModel implements View.OnClickListener {
	
	private RelativeLayout banyunLayout;
	private RelativeLayout zuzhuangLayout;
	private RelativeLayout danLayout;
	private ImageView banyunCheck;
	private ImageView zuzhuangCheck;
	private ImageView danCheck;
	private EditText moneyText;
	private EditText wordText;
	private BaseActivity ac;
	/**
	 * Comma-terminated list of selected codes, e.g. "1,3,". It is created by initView, so onClick
	 * and save need initView to have run first.
	 */
	StringBuffer sb;
	
	public void bindView(BaseActivity ac) {
		this.ac = ac;
		banyunLayout = (RelativeLayout)ac.findViewById(R.id.banyunLayout);
		zuzhuangLayout = (RelativeLayout)ac.findViewById(R.id.zuzhuangLayout);
		danLayout = (RelativeLayout)ac.findViewById(R.id.danLayout);
		banyunCheck = (ImageView)ac.findViewById(R.id.banyunCheck);
		zuzhuangCheck = (ImageView)ac.findViewById(R.id.zuzhuangCheck);
		danCheck = (ImageView)ac.findViewById(R.id.danCheck);
		moneyText = (EditText)ac.findViewById(R.id.dai_kuan_money_text);
		wordText = (EditText)ac.findViewById(R.id.require_word_text);
		banyunLayout.setOnClickListener(this);
		danLayout.setOnClickListener(this);
		zuzhuangLayout.setOnClickListener(this);
	}
	
	/**
	 * Only the view references are dropped; the activity reference and the selection buffer stay
	 * set.
	 */
	public void unBindView() {
		banyunCheck = null;
		zuzhuangCheck = null;
		danCheck = null;
		banyunLayout = null;
		zuzhuangLayout = null;
		danLayout = null;
		wordText = null;
		moneyText =null;
	}
	
	public void initView() {
		sb = new StringBuffer();
		danCheck.setBackgroundResource(R.mipmap.check_normal);
		zuzhuangCheck.setBackgroundResource(R.mipmap.check_normal);
		banyunCheck.setBackgroundResource(R.mipmap.check_normal);
	}
	
	public void save() {
		String money = moneyText.getText().toString();
		String word = wordText.getText().toString();
		String m = sb.toString();
		
		// Proceeds when any one of amount, note or selection is non-empty. For example, if only a
		// note is typed, an event is still posted, with an empty requirement string.
		if (!(money == null || StringUtils.isEmpty(money)) || !(word == null || StringUtils.isEmpty(word)) || !(m == null || StringUtils.isEmpty(m))) {
			String req = sb.toString();
			// drop the trailing separator
			if (!(req == null || StringUtils.isEmpty(req))) {
				req = req.substring(0, req.length()-1);
			}
			EventBus.getDefault().post(new PublishChooseEvent(2000, req, money, word));
			ac.finish();
		} else {
			Toast.makeText(ac, "请选择至少一种需求，否则请点击返回", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.banyunLayout:
			banyunCheck.setBackgroundResource(R.mipmap.checked);
			// Each code is added only once, and a selection cannot be undone: clicking a checked
			// row again keeps it checked and leaves the buffer as it is.
			if (!sb.toString().contains("1")) {
				sb.append("1,");
			}
			break;
		case R.id.zuzhuangLayout:
			zuzhuangCheck.setBackgroundResource(R.mipmap.checked);
			if (!sb.toString().contains("2")) {
				sb.append("2,");
			}
			break;
		case R.id.danLayout:
			danCheck.setBackgroundResource(R.mipmap.checked);
			if (!sb.toString().contains("3")) {
				sb.append("3,");
			}
			break;
		}
	}

}
