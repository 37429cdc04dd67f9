/*
 * Shows the fixed accounting-rules layout under a nav bar titled "计费明细" with a back icon; the left
 * button closes the screen, while the view hooks and the right button do nothing, so all content
 * comes from the layout file.
 */
package com.zt.client.activity;

import android.os.Bundle;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;

public class AccountingRulesActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_accounting_rule);
    }

    @Override
    protected void initNavBar() {
        setLeftBtn(R.mipmap.main_back);
        setTitle("计费明细");
    }

    @Override
    protected void findViewByIds() {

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
