/*
 * Shows a static page whose only changing text is the version label. The label is read from
 * VersionUtils in initView, which setContentLayout calls after the nav bar and view lookup.
 */
package com.zt.client.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.utils.VersionUtils;

/**
 * 关于我们: a static page with the app's version.
 */
public class AboutActivity extends BaseActivity {
    private TextView versionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_about);
    }

    @Override
    protected void initNavBar() {
        setLeftBtn(R.mipmap.main_back);
        setTitle("关于我们");
    }

    @Override
    protected void findViewByIds() {
        versionView = (TextView) findViewById(R.id.about_version_text);
    }

    @Override
    protected void initView() {
        // versionView is already found here because setContentLayout runs findViewByIds before
        // initView.
        versionView.setText("版本 " + VersionUtils.getVersionName(this));
    }

    @Override
    public void leftClick() {
        finish();
    }

    @Override
    public void rightClick() {
    }
}
