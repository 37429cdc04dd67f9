/*
 * Landing screen that offers login, registration, the clause page and a way into MainActivity. The
 * login_state extra from the launching Intent decides what happens when a RefreshEvent of type 600
 * arrives. State 0 opens MainActivity, 1 posts LoginEvent 2400, 2 posts RefreshEvent 2000 and 3
 * sets the static ZIDONG_REFRESH flag. The screen closes on any type 600 event. It is registered
 * on the EventBus from onCreate until onDestroy.
 */
package com.zt.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zt.client.R;
import com.zt.client.event.LoginEvent;
import com.zt.client.event.RefreshEvent;
import com.zt.client.utils.StatusUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class HomeActivity extends Activity implements View.OnClickListener {
    private TextView loginBtn, registerBtn, watchBtn, goMainBtn;
    /**
     * Static, so the value set for login state 3 outlives this activity after it finishes.
     */
    public static boolean ZIDONG_REFRESH=false;
    //int loginState 0-返回首页 2-刷新 3-自动刷新
    int loginState;
    Bundle bundle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle=getIntent().getExtras();
        if (bundle!=null){
            loginState=bundle.getInt("login_state");
        }
        initStatus();
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_home);
        findViewByIds();
        initView();
    }

    protected void initNavBar() {

    }

    protected void findViewByIds() {
        loginBtn = (TextView) findViewById(R.id.home_login_btn);
        registerBtn = (TextView) findViewById(R.id.home_register_btn);
        watchBtn = (TextView) findViewById(R.id.home_bottom_text);
        goMainBtn = (TextView) findViewById(R.id.go_main_btn);
        loginBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        watchBtn.setOnClickListener(this);
        goMainBtn.setOnClickListener(this);
    }
    private void initStatus(){
        StatusUtils.changeStatus(this);
    }

    protected void initView() {
        // setFlags replaces all of the paint's flags with the underline flag alone; it does not
        // add to them.
        watchBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        goMainBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.home_login_btn:
                intent = new Intent(HomeActivity.this, LoginActivity.class);
                startActivity(intent);
                // After leaving for login or registration, clear nulls the button fields. The
                // clause link skips clear, so its fields stay set when the user comes back.
                clear();
                break;
            case R.id.home_register_btn:
                intent = new Intent(HomeActivity.this, RegisterActivity.class);
                startActivity(intent);
                clear();
                break;
            case R.id.home_bottom_text:
                intent = new Intent(this, ClauseActivity.class);
                startActivity(intent);
                break;
            case R.id.go_main_btn:
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                clear();
                // Only this path finishes the activity, which removes the landing screen from the
                // back stack.
                finish();
                break;
        }
    }
    @Subcriber
    public void onEventMain(RefreshEvent refreshEvent) {
        if (refreshEvent.type==600) {
            if (loginState==0){
                startActivity(new Intent(this,MainActivity.class));
            }else if (loginState==1){
                EventBus.getDefault().post(new LoginEvent(2400));
            }else if (loginState==2){
                EventBus.getDefault().post(new RefreshEvent(2000));
            }else if (loginState==3){
                ZIDONG_REFRESH=true;
            }
            finish();
        }
    }
    /**
     * Drops the references to the four buttons. The views stay on screen, and their listeners
     * still point to this activity.
     */
    public void clear(){
        loginBtn=null;
        registerBtn=null;
        watchBtn=null;
        goMainBtn=null;
    }
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
