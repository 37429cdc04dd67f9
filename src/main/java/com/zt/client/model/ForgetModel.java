package com.zt.client.model;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.activity.SetPwdActivity;
import com.zt.client.request.HackRequest;
import com.zt.client.response.Response;
import com.zt.client.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码第一步：手机号和短信验证码，然后到设置新密码界面（SetpwdModel）。
 */
public class ForgetModel implements View.OnClickListener {
    private Activity ac;
    public TextView rightBtn;
    public ImageView leftImage;
    public EditText phoneText;
    public EditText codeText;
    public TextView getCodeBtn;
    public TextView nextBtn;

    // 重新发送验证码的倒计时
    private CountDownTimer timer = new CountDownTimer(120000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeBtn.setText("发送验证码(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            resetCodeBtn("重新发送验证码");
        }
    };

    public void findViewByIds(Activity ac) {
        this.ac = ac;
        rightBtn = (TextView) ac.findViewById(R.id.right_btn);
        leftImage = (ImageView) ac.findViewById(R.id.left_img);
        phoneText = (EditText) ac.findViewById(R.id.forget_phone_text);
        codeText = (EditText) ac.findViewById(R.id.forget_code_text);
        getCodeBtn = (TextView) ac.findViewById(R.id.forget_get_code_btn);
        nextBtn = (TextView) ac.findViewById(R.id.forget_next_btn);
        leftImage.setOnClickListener(this);
        getCodeBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
    }

    private boolean checkPhone(String tel) {
        if (StringUtils.isEmpty(tel)) {
            Toast.makeText(ac, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (tel.length() != 11) {
            Toast.makeText(ac, "手机号码不合法", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void sendCode() {
        String tel = phoneText.getText().toString();
        if (!checkPhone(tel)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "sendVerifyCode");
            jsonObject.put("tel", tel);
            jsonObject.put("vType", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getCodeBtn.setClickable(false);
        timer.start();
        new HackRequest().request(jsonObject.toString(), sendCallBack, "http://203.0.113.10:80/user.php");
    }

    StringCallback sendCallBack = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            resetCodeBtn("发送验证码");
            Toast.makeText(ac, "网络请求异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response) {
            Response res = new Response(response, ac);
            if (res.code <= 0) {
                resetCodeBtn("发送验证码");
            }
            Toast.makeText(ac, res.msg, Toast.LENGTH_SHORT).show();
        }
    };

    private void resetCodeBtn(String text) {
        timer.cancel();
        if (getCodeBtn != null) {
            getCodeBtn.setText(text);
            getCodeBtn.setClickable(true);
        }
    }

    public void startForget() {
        String tel = phoneText.getText().toString();
        String code = codeText.getText().toString();
        if (!checkPhone(tel)) {
            return;
        }
        if (StringUtils.isEmpty(code)) {
            Toast.makeText(ac, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(ac, SetPwdActivity.class);
        intent.putExtra("tel", tel);
        intent.putExtra("verCode", code);
        ac.startActivity(intent);
    }

    public void clear() {
        timer.cancel();
        rightBtn = null;
        leftImage = null;
        phoneText = null;
        codeText = null;
        getCodeBtn = null;
        nextBtn = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img:
                ac.finish();
                break;
            case R.id.forget_get_code_btn:
                sendCode();
                break;
            case R.id.forget_next_btn:
                startForget();
                break;
        }
    }
}
