/*
 * Registers an account from a phone number, an SMS code and a password. The get-code button passes
 * the number to VerifyCodeModel.sendCode with type 1. The register button checks the input locally
 * and then posts a register command to user.php. registerCallBack toasts the server's message in
 * every reply, and on success it opens the login screen and closes this one.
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
import com.zt.client.model.VerifyCodeModel;
import com.zt.client.request.HackRequest;
import com.zt.client.response.Response;
import com.zt.client.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册：手机号、短信验证码和密码；注册成功后去登录。
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneText;
    private EditText codeText;
    private EditText pwdText;
    private TextView getCodeBtn;
    private TextView registerBtn;
    private VerifyCodeModel codeModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_register);
    }

    @Override
    protected void initNavBar() {
        setLeftBtn(R.mipmap.main_back);
        setTitle("注册");
    }

    @Override
    protected void findViewByIds() {
        phoneText = (EditText) findViewById(R.id.register_phone_text);
        codeText = (EditText) findViewById(R.id.register_code_text);
        pwdText = (EditText) findViewById(R.id.register_pwd_text);
        getCodeBtn = (TextView) findViewById(R.id.register_get_code_btn);
        registerBtn = (TextView) findViewById(R.id.register_btn);
        codeModel = new VerifyCodeModel(this, getCodeBtn);
        getCodeBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
    }

    @Override
    protected void initView() {

    }

    private void register() {
        String tel = phoneText.getText().toString();
        String code = codeText.getText().toString();
        String pwd = pwdText.getText().toString();
        // checkPhone is VerifyCodeModel's check; when it fails, this method shows nothing more and
        // stops.
        if (!codeModel.checkPhone(tel)) {
            return;
        }
        // The code is checked before the password, and only the first failure is toasted.
        if (StringUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else if (pwd.length() < 6) {
            Toast.makeText(this, "密码不能少于六位", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("command", "register");
                jsonObject.put("tel", tel);
                jsonObject.put("password", pwd);
                jsonObject.put("vcode", code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The request is sent even if building the JSON threw, with whatever fields were put
            // before the exception.
            new HackRequest().request(jsonObject.toString(), registerCallBack, "http://203.0.113.10:80/user.php");
        }
    }

    StringCallback registerCallBack = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            Toast.makeText(RegisterActivity.this, "网络请求异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response) {
            Response res = new Response(response, RegisterActivity.this);
            // The server's message is shown on success and on failure alike.
            Toast.makeText(RegisterActivity.this, res.msg, Toast.LENGTH_SHORT).show();
            if (res.code > 0) {
                // finish follows startActivity, so going back from the login screen does not
                // return here.
                startActivity(LoginActivity.class);
                finish();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_get_code_btn:
                codeModel.sendCode(phoneText.getText().toString(), "1");
                break;
            case R.id.register_btn:
                register();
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
