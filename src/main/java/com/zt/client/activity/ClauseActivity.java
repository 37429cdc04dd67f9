/*
 * Shows the user-terms layout under a titled navigation bar whose left button closes the screen;
 * findViewByIds keeps the content TextView, while initView and the right button do nothing.
 */
package com.zt.client.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;

public class ClauseActivity extends BaseActivity{

    private RelativeLayout navLayout;
    private TextView contentView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_hackman_clause);
    }

    @Override
    protected void initNavBar() {
        setTitle("用户条款");
        setLeftBtn(R.mipmap.main_back);
    }

    @Override
    protected void findViewByIds() {
        contentView=(TextView) findViewById(R.id.hackman_clause_content);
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
}
