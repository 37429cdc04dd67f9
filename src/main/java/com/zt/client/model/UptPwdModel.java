/*
 * Drives a change-password screen: it checks the old, new and repeated password fields, sends an
 * editPassword command with the session id and reports the outcome. bindView looks up the views
 * and hides the mismatch marker. It registers the model as click handler for the submit,
 * visibility and back buttons, and as text watcher on the repeat field. While the repeat field is
 * edited, the marker shows whenever the two new entries differ. The callback dismisses the loading
 * dialog that uptpwd opened, then shows success, a session prompt or the server's message.
 */
package com.zt.client.model;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.request.HackRequest;
import com.zt.client.response.Response;
import com.zt.client.utils.LoginUtils;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.utils.StringUtils;
import com.zt.client.utils.ToastUtils;
import com.zt.client.view.AlertLoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class UptPwdModel implements View.OnClickListener, TextWatcher {

	private EditText oldPwdText;
	private EditText newPwdText;
	private EditText repeatText;
	private ImageView uptBtn;
	private ImageView watchBtn;
	private ImageView differentBtn;
	private ImageView nav_left_btn;
	/**
	 * Visibility state of the new password field: 0 means masked, 1 means shown in plain text. The
	 * watch button flips it.
	 */
	private int current = 0;
	private Activity ac;
	private AlertLoadingDialog dialog;

	public void bindView(Activity ac) {
		this.ac = ac;
		oldPwdText = (EditText) ac.findViewById(R.id.old_pwd_text);
		nav_left_btn = (ImageView)ac.findViewById(R.id.nav_left_btn);
		newPwdText = (EditText) ac.findViewById(R.id.new_pwd_text);
		repeatText = (EditText) ac.findViewById(R.id.repeat_pwd_text);
		uptBtn = (ImageView) ac.findViewById(R.id.upt_pwd_btn);
		watchBtn = (ImageView) ac.findViewById(R.id.upt_pwd_watch_btn);
		differentBtn = (ImageView) ac.findViewById(R.id.upt_pwd_different_btn);
		nav_left_btn.setBackgroundResource(R.mipmap.main_back);
		differentBtn.setVisibility(View.GONE);
		uptBtn.setOnClickListener(this);
		watchBtn.setOnClickListener(this);
		repeatText.addTextChangedListener(this);
		nav_left_btn.setOnClickListener(this);
	}

	/**
	 * Only the listed views are cleared; ac, nav_left_btn and dialog stay set.
	 */
	public void unbindView() {
		oldPwdText = null;
		newPwdText = null;
		repeatText = null;
		uptBtn = null;
		watchBtn = null;
		differentBtn = null;
	}

	public void uptpwd() {
		String oldPwd = oldPwdText.getText().toString();
		String newPwd = newPwdText.getText().toString();
		String repeatPwd = repeatText.getText().toString();

		// Each check stops at the first failure with its own toast. The two new entries must match
		// exactly, so "abc" and "abc " count as different.
		if (oldPwd == null || StringUtils.isEmpty(oldPwd)) {
			Toast.makeText(ac, "旧密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (newPwd == null || StringUtils.isEmpty(newPwd)) {
			Toast.makeText(ac, "新密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (repeatPwd == null || StringUtils.isEmpty(repeatPwd)) {
			Toast.makeText(ac, "重复密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!newPwd.equals(repeatPwd)) {
			Toast.makeText(ac, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
		} else {
			// With no stored session id, the request is not sent and a login dialog opens instead.
			String sid = PreferencesUtils.getSID(ac);
			if (sid == null) {
				LoginUtils.showDialog(ac, "登录提示", "您尚未登录,请先登录", 1);
				return;
			}
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("command", "editPassword");
				jsonObject.put("sid", sid);
				jsonObject.put("oldpassword", oldPwd);
				jsonObject.put("newpassword", newPwd);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(ac, "数据转换异常", Toast.LENGTH_SHORT).show();
			}
			
			dialog = new AlertLoadingDialog(ac);
			dialog.show("修改中...");
			
			new HackRequest().request(jsonObject.toString(), updatePwdCallBack, "http://203.0.113.10:80/user.php");
		}
	}
	
	StringCallback updatePwdCallBack = new StringCallback() {

		@Override
		public void onError(Request request, Exception e) {
			dialog.dismiss();
			Toast.makeText(ac, "网络请求异常", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onResponse(String response) {
			dialog.dismiss();
			Response res = new Response(response, ac);
			
			// A positive code means success and closes the screen; -10 means an expired session.
			if (res.code > 0) {
				ToastUtils.showSuccess(ac, "密码修改成功");
				ac.finish();
			} else if (res.code == -10) {
				LoginUtils.showDialog(ac, "登录提示", "会话已过期,请重新登录", 1);
			} else {
				Toast.makeText(ac, res.msg, Toast.LENGTH_SHORT).show();
			}
		}
		
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the new password field's transformation changes; current records which
		// transformation is applied.
		case R.id.upt_pwd_watch_btn:
			// toggle showing the new password in plain text
			if (current == 0) {
				newPwdText.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				current = 1;
			} else if (current == 1) {
				newPwdText.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				current = 0;
			}
			break;
		case R.id.upt_pwd_btn:
			uptpwd();
			break;
		case R.id.nav_left_btn:
			ac.finish();
			break;
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Runs on each edit of the repeat field and reads both fields fresh rather than using s.
		// When the new password is empty, a toast shows on every change instead.
		String newPwd = newPwdText.getText().toString();
		String repeatPwd = repeatText.getText().toString();
		if ((newPwd != null && !StringUtils.isEmpty(newPwd))
				|| (newPwd != null && !StringUtils.isEmpty(newPwd))) {
			// The comparison is exact, so the marker stays visible while the repeat entry is only
			// a prefix, e.g. new "abcd" and repeat "ab".
			if (!newPwd.equals(repeatPwd)) {
				differentBtn.setVisibility(View.VISIBLE);
			} else {
				differentBtn.setVisibility(View.GONE);
			}
		} else {
			Toast.makeText(ac, "请先输入新密码", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
