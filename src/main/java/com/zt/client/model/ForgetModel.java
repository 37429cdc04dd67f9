/*
 * First step of password recovery. findViewByIds binds the views and creates a VerifyCodeModel
 * tied to the get-code button, which then sends a code of type "2" to the typed phone number. The
 * next button checks the phone through that model and requires a non-empty code, then opens
 * SetPwdActivity with the "tel" and "verCode" extras. clear cancels the code model before dropping
 * the views.
 */
package com.zt.client.model;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zt.client.R;
import com.zt.client.activity.SetPwdActivity;
import com.zt.client.utils.StringUtils;

/**
 * 忘记密码第一步：手机号和短信验证码，然后到设置新密码界面（SetpwdModel）。
 */
public class ForgetModel implements View.OnClickListener {
    private Activity ac;
    /**
     * Bound here, but no listener is attached in this class.
     */
    public TextView rightBtn;
    public ImageView leftImage;
    public EditText phoneText;
    public EditText codeText;
    public TextView getCodeBtn;
    public TextView nextBtn;
    /**
     * Handles phone checking and code sending for this screen and shares getCodeBtn with it.
     */
    private VerifyCodeModel codeModel;

    public void findViewByIds(Activity ac) {
        this.ac = ac;
        rightBtn = (TextView) ac.findViewById(R.id.right_btn);
        leftImage = (ImageView) ac.findViewById(R.id.left_img);
        phoneText = (EditText) ac.findViewById(R.id.forget_phone_text);
        codeText = (EditText) ac.findViewById(R.id.forget_code_text);
        getCodeBtn = (TextView) ac.findViewById(R.id.forget_get_code_btn);
        nextBtn = (TextView) ac.findViewById(R.id.forget_next_btn);
        codeModel = new VerifyCodeModel(ac, getCodeBtn);
        leftImage.setOnClickListener(this);
        getCodeBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
    }

    public void startForget() {
        String tel = phoneText.getText().toString();
        String code = codeText.getText().toString();
        // A failed phone check stops here and this method shows no message of its own.
        if (!codeModel.checkPhone(tel)) {
            return;
        }
        if (StringUtils.isEmpty(code)) {
            Toast.makeText(ac, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The code is only checked for presence here and is passed on unchanged.
        Intent intent = new Intent(ac, SetPwdActivity.class);
        intent.putExtra("tel", tel);
        intent.putExtra("verCode", code);
        ac.startActivity(intent);
    }

    public void clear() {
        // The code model is cancelled before the views are dropped because it was given
        // getCodeBtn; ac stays set.
        codeModel.cancel();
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
                codeModel.sendCode(phoneText.getText().toString(), "2");
                break;
            case R.id.forget_next_btn:
                startForget();
                break;
        }
    }
}
