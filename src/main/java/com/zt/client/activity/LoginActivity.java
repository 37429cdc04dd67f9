/*
 * Login screen that passes login_state and which_login from the Intent extras into LoginModel,
 * which finds the views and runs the login. A static field holds the most recently created
 * LoginActivity. Releasing the Enter key calls model.startLogin. A result with code 0 that carries
 * data shows the returned avatar, loaded with Glide, and the returned name.
 */
package com.zt.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zt.client.R;
import com.zt.client.model.LoginModel;
import com.zt.client.utils.LogUtils;
import com.zt.client.utils.StatusUtils;

public class LoginActivity extends Activity {
    private int loginState;

    private LoginModel model;

    private int loginType;
    private ImageView iv_wx_head;
    private TextView tv_wx_head;

    /**
     * Set to the newest instance in onCreate.
     */
    public static LoginActivity instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatus();
        instance = this;
        // Without extras, both loginState and loginType stay 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            loginState = bundle.getInt("login_state", 0);
            loginType = bundle.getInt("which_login");
        }
        setContentView(R.layout.activity_login);
        findViewByIds();
        initNav();

    }

    private void initStatus() {
        StatusUtils.changeStatus(this);
    }

    private void findViewByIds() {
        model = new LoginModel();
        // Both values must already be read from the extras, which is why onCreate parses the
        // extras before setContentView and this call.
        model.findViewByIds(this, loginState, loginType);
        iv_wx_head = (ImageView) findViewById(R.id.iv_wx_head);
        tv_wx_head = (TextView) findViewById(R.id.tv_wx_head);
    }

    private void initNav() {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // Press and release of Enter are both consumed, but the login starts only on release.
            if (event.getAction() == KeyEvent.ACTION_UP) model.startLogin();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        model.clear();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 0 is Activity.RESULT_CANCELED. Only results with that code and a non-null
        // Intent update the avatar and name.
        if (resultCode == 0 && data != null) {
            String headUrl = data.getStringExtra("headUrl");
            String weixinName = data.getStringExtra("weixinName");
            LogUtils.d("LoginActivity","url:"+headUrl);
            Glide.with(this).load(headUrl).into(iv_wx_head);
            tv_wx_head.setText(weixinName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
