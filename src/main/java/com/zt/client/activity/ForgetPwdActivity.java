/*
 * Hosts the password-reset screen and delegates view lookup and the reset request to ForgetModel.
 * The activity is on the EventBus from onCreate until onDestroy. It closes itself when a
 * SetPwdEvent of type 1000 arrives and maps the Enter key to model.startForget.
 */
package com.zt.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zt.client.R;
import com.zt.client.event.SetPwdEvent;
import com.zt.client.model.ForgetModel;
import com.zt.client.utils.StatusUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class ForgetPwdActivity extends Activity {
    ForgetModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusUtils.changeStatus(this);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_forget);
        // findViewByIds must run before initNav, because initNav dereferences the model that
        // findViewByIds creates.
        findViewByIds();
        initNav();
    }

    private void findViewByIds() {
        model = new ForgetModel();
        model.findViewByIds(this);
    }

    private void initNav() {
        model.rightBtn.setVisibility(View.GONE);
    }

    /**
     * Runs for every SetPwdEvent posted to the default bus; only type 1000 closes the screen.
     */
    @Subcriber
    public void onEventMain(SetPwdEvent event) {
        if (event.type == 1000) {
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter is consumed on both press and release so it never reaches the focused view, but
        // the reset starts only once, on release.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) model.startForget();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        model.clear();
        model=null;
        super.onDestroy();
    }
}
