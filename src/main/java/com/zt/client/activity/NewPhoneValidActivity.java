/*
 * Binds a new phone number through two requests to user.php. Both carry the stored session id and
 * the typed number. The get-code button checks the number, starts the VerifyCodeModel countdown on
 * the button and sends sendVerifyCode with vType 4. The next button also needs a code and sends
 * checkVerifyCode. All inline feedback goes to flagText, and code -10 opens the expired-session
 * login dialog instead.
 */
package com.zt.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.ExitEvent;
import com.zt.client.model.VerifyCodeModel;
import com.zt.client.request.HackRequest;
import com.zt.client.response.Response;
import com.zt.client.utils.LoginUtils;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 绑定新手机号：当前手机号验证通过后（ValidPhoneModel）打开；新号码的验证码通过后，用新号码重新登录。
 */
public class NewPhoneValidActivity extends BaseActivity implements View.OnClickListener {
    private TextView flagText;
    private EditText phoneText;
    private EditText codeText;
    private TextView getCodeBtn;
    private TextView nextBtn;
    private VerifyCodeModel codeModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_new_phone_valid);
    }

    @Override
    protected void initNavBar() {
        setLeftBtn(R.mipmap.main_back);
        setTitle("绑定新手机号");
    }

    @Override
    protected void findViewByIds() {
        flagText = (TextView) findViewById(R.id.new_phone_flag_text);
        phoneText = (EditText) findViewById(R.id.new_phone_text);
        codeText = (EditText) findViewById(R.id.new_phone_code_text);
        getCodeBtn = (TextView) findViewById(R.id.new_phone_get_code_btn);
        nextBtn = (TextView) findViewById(R.id.new_phone_next_btn);
        codeModel = new VerifyCodeModel(this, getCodeBtn);
        getCodeBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        flagText.setText("请输入新的手机号码并验证");
    }

    /**
     * Builds the fields both requests share. Callers add their own field with put, which returns
     * the same object, and then call toString.
     */
    private JSONObject params(String command) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("command", command);
        jsonObject.put("sid", PreferencesUtils.getSID(this));
        jsonObject.put("tel", phoneText.getText().toString());
        return jsonObject;
    }

    private boolean checkPhone() {
        // Only the length is checked here, so any 11 characters pass.
        if (phoneText.getText().length() != 11) {
            flagText.setText("手机号码不合法");
            return false;
        }
        return true;
    }

    private void sendCode() {
        if (!checkPhone()) {
            return;
        }
        try {
            // The countdown starts before the request is sent. sendCallBack calls reset on every
            // failure path so the button gets its send label back.
            codeModel.start();
            new HackRequest().request(params("sendVerifyCode").put("vType", "4").toString(), sendCallBack,
                    "http://203.0.113.10:80/user.php");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void validNumber() {
        String verCode = codeText.getText().toString();
        // The phone is checked before the code, so an invalid number is reported even when the
        // code is empty too.
        if (!checkPhone()) {
            return;
        }
        if (StringUtils.isEmpty(verCode)) {
            flagText.setText("请输入验证码");
            return;
        }
        try {
            new HackRequest().request(params("checkVerifyCode").put("verCode", verCode).toString(), validCallBack,
                    "http://203.0.113.10:80/user.php");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    StringCallback sendCallBack = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            codeModel.reset("发送验证码");
            flagText.setText("网络请求异常");
        }

        @Override
        public void onResponse(String response) {
            Response res = new Response(response, NewPhoneValidActivity.this);
            if (res.code > 0) {
                flagText.setText("发送验证码成功");
            } else {
                codeModel.reset("发送验证码");
                // A -10 reply shows the login dialog in place of the inline message.
                if (res.code == -10) {
                    LoginUtils.showDialog(NewPhoneValidActivity.this, "登录提示", "会话已过期，请重新登录", 1);
                } else {
                    flagText.setText(res.msg);
                }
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
            Response res = new Response(response, NewPhoneValidActivity.this);
            if (res.code > 0) {
                // 手机号已换，用新号码重新登录
                PreferencesUtils.putString(NewPhoneValidActivity.this, "sid", null);
                PreferencesUtils.putComplexObject(NewPhoneValidActivity.this, "user", null);
                Toast.makeText(NewPhoneValidActivity.this, "修改手机号成功，请重新登录", Toast.LENGTH_SHORT).show();
                finish();
                // Listeners of ExitEvent type 500 finish on it, as the home screen does, so the
                // app closes its screens for the new login.
                EventBus.getDefault().post(new ExitEvent(500));
            } else if (res.code == -10) {
                LoginUtils.showDialog(NewPhoneValidActivity.this, "登录提示", "会话已过期，请重新登录", 1);
            } else {
                flagText.setText(res.msg);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_phone_get_code_btn:
                sendCode();
                break;
            case R.id.new_phone_next_btn:
                validNumber();
                break;
        }
    }

    @Override
    public void leftClick() {
        finish();
    }

    @Override
    public void rightClick() {
    }

    @Override
    protected void onDestroy() {
        // Cancels the code model's countdown together with the screen.
        codeModel.cancel();
        super.onDestroy();
    }
}
