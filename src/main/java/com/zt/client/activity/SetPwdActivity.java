/*
 * Hosts the set-new-password form on a plain Activity without the shared nav bar. It passes the
 * phone and code from the intent to SetpwdModel, which owns the views, and hides the model's right
 * button. The model is cleared in onDestroy.
 */
package com.zt.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zt.client.R;
import com.zt.client.model.SetpwdModel;
import com.zt.client.utils.StatusUtils;

/**
 * 设置新密码：忘记密码时由 ForgetModel 打开，带着手机号 "tel" 和验证码 "verCode"。
 */
public class SetPwdActivity extends Activity {
    SetpwdModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusUtils.changeStatus(this);
        setContentView(R.layout.activity_set_pwd);
        model = new SetpwdModel();
        model.findViewByIds(this, getIntent().getStringExtra("tel"), getIntent().getStringExtra("verCode"));
        model.rightBtn.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter is consumed on both key-down and key-up but submits only on key-up, so one press
        // submits once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) model.startSetPwd();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        model.clear();
        super.onDestroy();
    }
}
