/*
 * Feedback screen whose IdeaModel finds the views and submits the question. Releasing the Enter
 * key calls model.commitQuestion, and a LoginEvent of type 24000 closes the screen. The activity
 * is on the EventBus from onCreate until onDestroy, where the model is also cleared.
 */
package com.zt.client.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.LoginEvent;
import com.zt.client.model.IdeaModel;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class IdeaActivity extends BaseActivity {
    IdeaModel model;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentLayout(R.layout.activity_idea);
    }

    @Override
    protected void initNavBar() {
        setLeftBtn(R.mipmap.main_back);
        setTitle("建议反馈");
    }

    @Override
    protected void findViewByIds() {
        model = new IdeaModel();
        model.findViewByIds(this);
    }

    @Override
    protected void initView() {
    }

    @Override
    public void leftClick() {
        finish();
    }

    @Override
    public void rightClick() {

    }

    /**
     * LoginEvents of any other type are ignored.
     */
    @Subcriber
    public void onEventMain(LoginEvent loginEvent) {
        if (loginEvent.type == 24000)
            finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter is swallowed on both press and release. The submit happens only on release, so one
        // key stroke submits once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) model.commitQuestion();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        model.clear();
    }
}
