/*
 * Guards a send-code button. start makes the button unclickable and runs a 120-second countdown
 * that writes the seconds left into its text; reset cancels the countdown and makes the button
 * clickable again with a given label. sendCode checks the number and locks the button before the
 * request goes out. It unlocks the button if the network call fails or the server answers with a
 * code of 0 or less.
 */
package com.zt.client.model;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.request.HackRequest;
import com.zt.client.response.Response;
import com.zt.client.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送短信验证码的按钮：发送后按钮不可点并倒计时，120 秒后或发送失败时可重新发送。
 * 注册和忘记密码用 sendCode 发送并以 toast 提示；绑定新手机号（NewPhoneValidActivity）自己发送，只用倒计时。
 */
public class VerifyCodeModel {
    private Activity ac;
    private TextView getCodeBtn;

    // 重新发送验证码的倒计时
    private CountDownTimer timer = new CountDownTimer(120000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 45,800 ms left shows 45.
            getCodeBtn.setText("发送验证码(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            reset("重新发送验证码");
        }
    };

    public VerifyCodeModel(Activity ac, TextView getCodeBtn) {
        this.ac = ac;
        this.getCodeBtn = getCodeBtn;
    }

    /**
     * Only emptiness and a length of exactly 11 are checked; the characters themselves are not.
     */
    public boolean checkPhone(String tel) {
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

    public void sendCode(String tel, String vType) {
        if (!checkPhone(tel)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "sendVerifyCode");
            jsonObject.put("tel", tel);
            jsonObject.put("vType", vType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        start();
        new HackRequest().request(jsonObject.toString(), sendCallBack, "http://203.0.113.10:80/user.php");
    }

    StringCallback sendCallBack = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            reset("发送验证码");
            Toast.makeText(ac, "网络请求异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response) {
            Response res = new Response(response, ac);
            if (res.code <= 0) {
                reset("发送验证码");
            }
            // The server's message is shown for both outcomes; on success the countdown keeps
            // running.
            Toast.makeText(ac, res.msg, Toast.LENGTH_SHORT).show();
        }
    };

    public void start() {
        getCodeBtn.setClickable(false);
        timer.start();
    }

    public void reset(String text) {
        // Cancelling first keeps a pending tick from overwriting the new label.
        timer.cancel();
        getCodeBtn.setText(text);
        getCodeBtn.setClickable(true);
    }

    public void cancel() {
        // Only stops the countdown; the button stays unclickable and keeps its current text.
        timer.cancel();
    }
}
