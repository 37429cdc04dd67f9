/*
 * Drives the set-new-password screen for a phone number and verification code handed in by the
 * caller. findViewByIds must run first: it stores those values, looks up the views and routes
 * clicks to onClick. Pressing the submit button goes through startSetPwd, which starts a spinner
 * on the button, then setPwd, which checks the input and sends a forgetPassword command whose
 * reply arrives in setPwdCallBack. Every failed check and both callback paths call clearAnim, so
 * the button's normal look returns however the attempt ends.
 */
package com.zt.client.model;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.event.SetPwdEvent;
import com.zt.client.request.HackRequest;
import com.zt.client.response.Response;
import com.zt.client.utils.StringUtils;
import com.zt.client.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class SetpwdModel implements View.OnClickListener {

    /**
     * The hosting activity, used for toasts, resources and finishing the screen; assigned only in
     * findViewByIds.
     */
    private Activity ac;
    /**
     * Phone number and verification code come from the caller, not from any field on this screen,
     * and are sent unchanged with the new password.
     */
    private String tel;
    private String verCode;

    // 0: passwords hidden, 1: passwords shown
    private int current = 0;

    /**
     * Public so the owning activity can reach the views; clear() sets them to null.
     */
    public TextView setpwdBtn;
    public TextView showBtn;
    public EditText pwdText;
    public EditText repwdText;
    public TextView rightBtn;
    public ImageView leftImage;

    /**
     * Must run before any click or request, since every other method reads these views or the
     * stored activity. rightBtn is looked up but gets no listener here.
     */
    public void findViewByIds(Activity activity, String tel, String verCode) {
        this.tel = tel;
        this.verCode = verCode;
        this.ac = activity;
        setpwdBtn = (TextView) activity.findViewById(R.id.setpwd_btn);
        showBtn = (TextView) activity.findViewById(R.id.setpwd_show_btn);
        pwdText = (EditText) activity.findViewById(R.id.setpwd_new_text);
        repwdText = (EditText) activity.findViewById(R.id.setpwd_repeat_text);
        rightBtn = (TextView) activity.findViewById(R.id.right_btn);
        leftImage = (ImageView) activity.findViewById(R.id.left_img);

        // All three views share this one listener, and onClick tells them apart by view id.
        setpwdBtn.setOnClickListener(this);
        showBtn.setOnClickListener(this);
        leftImage.setOnClickListener(this);
    }

    /**
     * The checks run in a fixed order and stop at the first failure: empty phone, empty password,
     * empty repeat, phone length, password length, then match. For example, "12345" typed twice
     * fails the six-character check, not the match check.
     */
    private void setPwd() {
        String pwd = pwdText.getText().toString();
        String repwd = repwdText.getText().toString();
        if (tel == null || StringUtils.isEmpty(tel)) {
            Toast.makeText(ac, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            clearAnim();
        } else {
            if (pwd == null || StringUtils.isEmpty(pwd)) {
                Toast.makeText(ac, "密码不能为空", Toast.LENGTH_SHORT).show();
                clearAnim();
            } else {
                if (repwd == null || StringUtils.isEmpty(repwd)) {
                    Toast.makeText(ac, "重复密码不能为空", Toast.LENGTH_SHORT).show();
                    clearAnim();
                } else {
                    // Only the length is checked, so any 11-character string passes this step.
                    if (tel.length() != 11) {
                        Toast.makeText(ac, "手机号码不合法", Toast.LENGTH_SHORT).show();
                        clearAnim();
                    } else {
                        // Both entries are checked, so a short repeat is reported here even when
                        // the first entry is long enough.
                        if (pwd.length() < 6 || repwd.length() < 6) {
                            Toast.makeText(ac, "密码不能少于六位", Toast.LENGTH_SHORT).show();
                            clearAnim();
                        } else {
                            if (!pwd.equals(repwd)) {
                                Toast.makeText(ac, "两次密码不一致", Toast.LENGTH_SHORT).show();
                                clearAnim();
                            } else {
                                // Request body carries the command name, phone, new password and
                                // verification code as string fields.
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("command", "forgetPassword");
                                    jsonObject.put("tel", tel);
                                    jsonObject.put("password", pwd);
                                    jsonObject.put("vcode", verCode);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(ac, "数据转换异常", Toast.LENGTH_SHORT).show();
                                }
                                // The request is asynchronous; the spinner keeps running until
                                // setPwdCallBack calls clearAnim.
                                new HackRequest().request(jsonObject.toString(), setPwdCallBack, "http://203.0.113.10:80/user.php");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives the reply to the forgetPassword request; both paths first stop the spinner.
     */
    StringCallback setPwdCallBack = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            clearAnim();
            Toast.makeText(ac, "网络请求异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response) {
            clearAnim();
            Response res = new Response(response, ac);
            // A positive code counts as success; any other code shows the server's message and
            // leaves the screen open so the user can retry.
            if (res.code > 0) {
                ToastUtils.showSuccess(ac, res.msg);
                // The event is posted before finish() so listeners hear of the change while this
                // screen closes.
                EventBus.getDefault().post(new SetPwdEvent(1000));
                ac.finish();
            } else {
                Toast.makeText(ac, res.msg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Undoes what startSetPwd did: stops the rotation and puts back the normal button background.
     */
    private void clearAnim() {
        setpwdBtn.clearAnimation();
        setpwdBtn.setBackgroundResource(R.mipmap.login_btn);
    }

    /**
     * Drops the view references. Every method except onClick's back path uses them, so
     * findViewByIds must run again before the model is reused.
     */
    public void clear() {
        setpwdBtn = null;
        showBtn = null;
        pwdText = null;
        repwdText = null;
        rightBtn = null;
        leftImage = null;
    }

    /**
     * Shows the busy state (a different background plus the rotate animation) before validating,
     * so a failed check always has a spinner for clearAnim to stop.
     */
    public void startSetPwd() {
        setpwdBtn.setBackgroundResource(R.mipmap.logining);
        Animation anim = AnimationUtils.loadAnimation(ac, R.anim.rotate_anim);
        setpwdBtn.startAnimation(anim);
        setPwd();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setpwd_show_btn:
                // current toggles between 0 and 1. Each press changes both password fields
                // together, so they always share one visibility state.
                if (current == 0) {
                    // HideReturnsTransformationMethod shows the typed characters as plain text.
                    pwdText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    repwdText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    current = 1;
                    // The label names the next action, so it reads "hide" while the passwords are
                    // visible.
                    showBtn.setText("隐藏");
                } else if (current == 1) {
                    pwdText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    repwdText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    current = 0;
                    showBtn.setText("显示");
                }
                break;
            case R.id.setpwd_btn:
                this.startSetPwd();
                break;
            case R.id.left_img:
                // The back arrow just closes the screen and sends no request.
                ac.finish();
                break;
        }
    }
}
