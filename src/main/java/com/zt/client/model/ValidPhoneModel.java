/*
 * Runs a phone verification step: it asks the server to send a verification code, shows a resend
 * countdown and checks the code the user types. findViewByIds stores the activity, the way flag
 * and the current number, and wires the send and next buttons; initView shows the current number.
 * The send button starts the countdown and sends a sendVerifyCode request; if that request fails,
 * the button is restored. With way 1, the next button sends a checkVerifyCode request and opens
 * NewPhoneValidActivity on success. With way 2, it shows a success toast, closes the screen and
 * posts an ExitEvent without any request.
 */
package com.zt.client.model;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.activity.NewPhoneValidActivity;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.ExitEvent;
import com.zt.client.request.HackRequest;
import com.zt.client.response.Response;
import com.zt.client.utils.LoginUtils;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.utils.StringUtils;
import com.zt.client.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class ValidPhoneModel implements View.OnClickListener {

	public RelativeLayout validPhoneNav;
	public TextView nextBtn;
	public TextView flagText;
	public EditText numberText;
	public TextView getNumberBtn;
	private BaseActivity ac;
	private int way;
	private String phoneNum;
	private HackRequest request = new HackRequest();
	/**
	 * Set to true to halt the countdown: the handler then ignores the next tick, so no further
	 * ticks are scheduled.
	 */
	private boolean isstop = false;
	/**
	 * Seconds left on the countdown. It is reset to 120 whenever the countdown ends or the send
	 * fails.
	 */
	private int currentNum = 120;
	// counts down the resend button once per second
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				if (!isstop) {
					// Each tick shows the current value, decrements it and reschedules itself one
					// second later. From 120 the label runs down to 1, and the tick after that,
					// about 120 seconds after sending, makes the button clickable again.
					if (currentNum == 0) {
						getNumberBtn.setClickable(true);
						getNumberBtn.setText("重新发送验证码");
						currentNum = 120;
					} else {
						getNumberBtn.setText("发送验证码(" + currentNum + ")");
						currentNum--;
						mHandler.sendEmptyMessageDelayed(1, 1000);
					}
				}
				break;
			}
		}

	};

	public void findViewByIds(BaseActivity activity, int way, String tel) {
		this.ac = activity;
		this.way = way;
		this.phoneNum = tel;
		getNumberBtn = (TextView) activity.findViewById(R.id.getNumberBtn);
		nextBtn = (TextView) activity.findViewById(R.id.validPhoneNextBtn);
		flagText = (TextView) activity.findViewById(R.id.validPhoneFlagText);
		numberText = (EditText) activity
				.findViewById(R.id.bank_phoneNumberEdit);
		nextBtn.setOnClickListener(this);
		getNumberBtn.setOnClickListener(this);

	}

	public void initView() {
		flagText.setText("修改绑定手机后，将使用手机号码重新登录：" + "当前手机号码为" + phoneNum + ",请验证!");
	}

	public void clear() {
		validPhoneNav = null;
		nextBtn = null;
		flagText = null;
		numberText = null;
		getNumberBtn = null;
	}

	private void sendValid() throws JSONException {
		// Disabling the button and starting the countdown both happen before the session check and
		// the request.
		getNumberBtn.setClickable(false);
		isstop = false;
		mHandler.sendEmptyMessage(1);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("command", "sendVerifyCode");
		String sid = PreferencesUtils.getSID(ac);
		if (sid == null) {
			LoginUtils.showDialog(ac, "登录提示", "你尚未登录，请先登录", 1);
			return;
		}
		jsonObject.put("sid", sid);
		jsonObject.put("vType", "3");
		request.request(jsonObject.toString(), sendcallback, "http://203.0.113.10:80/user.php");
	}

	public StringCallback sendcallback = new StringCallback() {

		@Override
		public void onError(Request request, Exception e) {
			// A failed send stops the countdown and restores the button and its label, so the user
			// can retry at once.
			getNumberBtn.setClickable(true);
			currentNum = 120;
			isstop = true;
			getNumberBtn.setText("发送验证码");
			flagText.setText("网络请求异常");
		}

		@Override
		public void onResponse(String response) {
			Response res = new Response(response,ac);
			
			// On success the countdown keeps running. Any code other than a positive one or -10
			// stops the countdown, restores the button and shows the server's message.
			if (res.code > 0) {
				flagText.setText("发送验证码成功");
			} else if (res.code == -10) {
				LoginUtils.showDialog(ac, "登录提示", "会话已过期，请重新登录", 1);
			} else {
				currentNum = 120;
				isstop = true;
				getNumberBtn.setText("发送验证码");
				getNumberBtn.setClickable(true);
				flagText.setText(res.msg);
			}
		}

	};

	StringCallback validCallBack = new StringCallback() {

		@Override
		public void onError(Request request, Exception e) {
			flagText.setText("网络请求异常");
		}

		@Override
		public void onResponse(String response) {
			Response res = new Response(response,ac);
			
			if (res.code > 0) {
				// Stopping the countdown before leaving keeps the handler from scheduling further
				// ticks.
				isstop = true;
				ac.startActivity(NewPhoneValidActivity.class);
			} else if (res.code == -10) {
				LoginUtils.showDialog(ac, "登录提示", "会话已过期,请重新登录", 1);
			} else {
				flagText.setText(res.msg);
			}
		}

	};

	private void validNumber(String verCode) {
		JSONObject jsonObject = new JSONObject();
		try {
			String sid = PreferencesUtils.getSID(ac);
			if (sid == null) {
				LoginUtils.showDialog(ac, "登录提示", "您尚未登录，请先登录", 1);
				return;
			}
			jsonObject.put("command", "checkVerifyCode");
			jsonObject.put("verCode", verCode);
			jsonObject.put("sid", sid);
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(ac, "数据转换异常", Toast.LENGTH_SHORT).show();
		}
		request.request(jsonObject.toString(), validCallBack, "http://203.0.113.10:80/user.php");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getNumberBtn:
			try {
				sendValid();
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(ac, "JSON数据转换异常", Toast.LENGTH_SHORT).show();
			}
			break;
		// way 2 finishes without checking any code. way 1 needs a non-empty code and sends it for
		// checking. Any other value does nothing.
		case R.id.validPhoneNextBtn:
			// 跳转操作
			if (way == 2) {
				ToastUtils.showSuccess(ac, "修改银行卡成功");
				ac.finish();// 销毁自己
				EventBus.getDefault().post(new ExitEvent(500));
			} else if (way == 1) {
				String validNumber = numberText.getText().toString();
				if (validNumber == null || StringUtils.isEmpty(validNumber)) {
					flagText.setText("请输入验证码");
				} else {
					// 调用验证码验证的网络请求
					validNumber(validNumber);
				}
			}
			break;
		}
	}
}
