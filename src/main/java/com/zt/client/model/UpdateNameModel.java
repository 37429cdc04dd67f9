/*
 * Lets the user edit their display name and sends the change to the server. findViewByIds must be
 * called first: it stores the activity and the current name, fills the edit box and wires the
 * clear and save buttons. Saving validates the input, builds an updateUserInfo JSON command with
 * the session id and sends it while a loading dialog shows. The shared callback closes the dialog.
 * On success it stores the server's returned value in the cached user object, closes the screen
 * and posts a RefreshEvent.
 */
package com.zt.client.model;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.RefreshEvent;
import com.zt.client.request.HackRequest;
import com.zt.client.response.Response;
import com.zt.client.response.UserResponse;
import com.zt.client.utils.LoginUtils;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.utils.StringUtils;
import com.zt.client.view.AlertLoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class UpdateNameModel implements View.OnClickListener {
	
	public ImageView clearImg;
	public EditText nameEdit;
	public TextView saveBtn;
	private BaseActivity activity;
	/**
	 * Name shown when the screen opened. It is used to reject unchanged input and is replaced by
	 * the confirmed value after a successful update.
	 */
	private String name;
	private UserResponse user;
	private AlertLoadingDialog dialog;
	
	public void findViewByIds(BaseActivity activity,String name) {
		this.activity = activity;
		this.name = name;
		clearImg = (ImageView)activity.findViewById(R.id.clear_name_btn);
		nameEdit = (EditText)activity.findViewById(R.id.user_name_edit);
		saveBtn = (TextView)activity.findViewById(R.id.update_name_save_btn);
		nameEdit.setText(name);
		clearImg.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
	}
	
	public void updateName() {
		String na = nameEdit.getText().toString();
		
		// Checks run in order: empty input, then an unchanged name, then a missing session id,
		// which opens a login prompt instead of sending anything.
		if (na == null || StringUtils.isEmpty(na)) {
			Toast.makeText(activity, "用户名称不能为空", Toast.LENGTH_SHORT).show();
		} else if (na.equals(name)) {
			Toast.makeText(activity, "名称未修改", Toast.LENGTH_SHORT).show();
		} else {
			String sid = PreferencesUtils.getSID(activity);
			if (sid == null) {
				LoginUtils.showDialog(activity, "登录提示", "您尚未登录，请先登录", 1);
				return;
			}
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("fieldName", "cName");
				jsonObject.put("fieldValue", na);
				jsonObject.put("command", "updateUserInfo");
				jsonObject.put("sid", sid);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(activity, "数据转换异常", Toast.LENGTH_SHORT).show();
			}
			
			// The dialog is kept in a field so the callback can dismiss it on both the error and
			// the response path.
			dialog = new AlertLoadingDialog(activity);
			dialog.show("修改中...");
			new HackRequest().request(jsonObject.toString(), callBack, "http://203.0.113.10:80/user.php");
		}
	}
	
	StringCallback callBack = new StringCallback() {

		@Override
		public void onError(Request request, Exception e) {
			dialog.dismiss();
			Toast.makeText(activity, "网络请求异常", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onResponse(String response) {
			dialog.dismiss();
			Response res = new Response(response, activity);
			
			// A code above zero means success, -10 means an expired session, and any other value
			// shows the server's message.
			if (res.code > 0) {
				//更新
				String fiValue = name;
				// fiValue starts from the previous name, so a reply whose data lacks fieldValue
				// leaves name unchanged.
				try {
					JSONObject jsonObject = new JSONObject(res.data);
					fiValue = jsonObject.getString("fieldValue");
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(activity, "数据转换异常", Toast.LENGTH_SHORT).show();
				}
				name = fiValue;
				user = (UserResponse)PreferencesUtils.getComplexObject(activity, "user");
				user.cName = name;
				PreferencesUtils.putComplexObject(activity, "user", user);
				Toast.makeText(activity, "修改姓名已成功", Toast.LENGTH_SHORT).show();
				activity.finish();
				EventBus.getDefault().post(new RefreshEvent(2000));
			} else if (res.code == -10) {
				LoginUtils.showDialog(activity, "登录提示", "会话已过期，请重新登录", 1);
			}else {
				Toast.makeText(activity, res.msg, Toast.LENGTH_SHORT).show();
			}
		}
		
	};

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.clear_name_btn:
			nameEdit.setText(null);
			break;
		case R.id.update_name_save_btn:
			updateName();
			break;
		}
		
	}

}
