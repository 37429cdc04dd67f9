/*
 * Sends an appointment request typed on the bound activity's screen. bindView looks up the
 * description field, time label, submit button and time row, and registers this object as the
 * click listener of the button and the row. A click on the button runs commit, which puts a
 * command, the description and the stored session id into a JSON body and posts it through
 * HackRequest. serviceCallBack then handles the reply. bindView must run before the other methods,
 * because each of them reads the views or the activity it stores.
 */
package com.zt.client.model;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.request.HackRequest;
import com.zt.client.response.Response;
import com.zt.client.utils.LoginUtils;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.utils.StringUtils;
import com.zt.client.utils.ToastUtils;
import com.zt.client.view.ChooseTimeWindow;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WillMakeModel implements View.OnClickListener{
	private BaseActivity ac;
	private EditText requireText;
	private TextView timeText ,commitBtn;
	private String time;
	private RelativeLayout chooseTimeLayout;
	
	public void bindView(BaseActivity ac){
		this.ac = ac;
		requireText = (EditText)ac.findViewById(R.id.will_require_text);
		timeText = (TextView)ac.findViewById(R.id.will_make_time_text);
		commitBtn = (TextView)ac.findViewById(R.id.will_make_btn);
		chooseTimeLayout = (RelativeLayout)ac.findViewById(R.id.will_make_time_layout);
		// The time row starts hidden, so its listener and the time picker are reached only after
		// the row is made visible.
		chooseTimeLayout.setVisibility(View.GONE);
		
		chooseTimeLayout.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
	}
	
	public void unBindView(){
		requireText = null;
		chooseTimeLayout = null;
	}
	
	public void commit(){
		String require = requireText.getText().toString();
		// When StringUtils.isEmpty reports the text empty, only a prompt toast is shown and
		// nothing is sent.
		if(require != null && !StringUtils.isEmpty(require)){
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("command", "appointmentService");
				String sid = PreferencesUtils.getSID(ac);
				// With no stored session id, the login dialog opens in mode 1 and no request is
				// made.
				if(sid == null){
					LoginUtils.showDialog(ac, "登录提示", "你尚未登录，请登录后继续", 1);
					return;
				}
				jsonObject.put("requireDescribe", require);
				jsonObject.put("sid", sid);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(ac, "数据转换异常", Toast.LENGTH_SHORT).show();
			}
			
			
			// The JSON text is the request body; the reply arrives in serviceCallBack.
			new HackRequest().request(jsonObject.toString(), serviceCallBack,"http://203.0.113.1:80/user.php");
			
		} else {
			Toast.makeText(ac, "请输入您的需求", Toast.LENGTH_SHORT).show();
		}
		
	}

	public void chooseTime(Date date) {
		// The pattern gives two-digit month, day, hour and minute fields, each followed by its
		// Chinese unit character.
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
		time = format.format(date);
		timeText.setText(time);
	}
	
	StringCallback serviceCallBack  = new StringCallback() {
		
		@Override
		public void onError(Request request, Exception e) {
			Toast.makeText(ac, "网络请求异常", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onResponse(String response) {
			Response res = new Response(response,ac);
			// A positive code counts as success: the server message is toasted and the activity
			// closes.
			if(res.code > 0){
				ToastUtils.showSuccess(ac, res.msg);
				ac.finish();
			} else {
				// Code -10 opens the login dialog instead of a toast; any other non-positive code
				// toasts res.msg and keeps the screen open.
				if(res.code == -10){
					LoginUtils.showDialog(ac, "登录提示", "会话已过期，请重新登录",1);
					return;
				}
				Toast.makeText(ac, res.msg, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.will_make_time_layout:
			// Shows the time picker window anchored to the bottom of the window that contains the
			// row.
			new ChooseTimeWindow(ac, 2).showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.will_make_btn:
			commit();
			break;
		}
	}
}
