/*
 * Base class for screens that share one nav bar. setContentLayout sets the shared frame, puts the
 * screen's layout into its content area and routes the nav buttons to leftClick and rightClick. It
 * then calls initNavBar, findViewByIds and initView in that order, so a subclass calls it from
 * onCreate and can rely on its views in initView. The other helpers adjust the nav bar, hide the
 * keyboard or start screens with an optional Bundle.
 */
package com.zt.client.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zt.client.R;
import com.zt.client.listener.LeftListener;
import com.zt.client.listener.RightListener;

/**
 * 所有页面的基类：setContentLayout 把页面布局放在统一的导航栏下面，
 * 然后依次调用 initNavBar、findViewByIds、initView。
 */
public abstract class BaseActivity extends AppCompatActivity implements LeftListener, RightListener {

    protected abstract void initNavBar();

    protected abstract void findViewByIds();

    protected abstract void initView();

    protected void setContentLayout(int layoutResId) {
        setContentView(R.layout.activity_base);
        // attachToRoot true adds the page layout to the container at once, so findViewByIds can
        // find its views.
        getLayoutInflater().inflate(layoutResId, (ViewGroup) findViewById(R.id.base_content_layout), true);
        findViewById(R.id.nav_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftClick();
            }
        });
        findViewById(R.id.nav_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightClick();
            }
        });
        // The hooks run only after both layouts are in place and the nav buttons are wired, so
        // each hook can change what the ones before it set up.
        initNavBar();
        findViewByIds();
        initView();
    }

    public void setTitle(String title) {
        TextView titleText = (TextView) findViewById(R.id.nav_title_text);
        // These null checks let the helper do nothing on screens whose layout has no shared nav
        // bar.
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void setLeftBtn(int resId) {
        ImageView leftBtn = (ImageView) findViewById(R.id.nav_left_btn);
        if (leftBtn != null) {
            leftBtn.setImageResource(resId);
            leftBtn.setVisibility(View.VISIBLE);
        }
    }

    public void setRightBtn(String text) {
        TextView rightBtn = (TextView) findViewById(R.id.nav_right_btn);
        if (rightBtn != null) {
            rightBtn.setText(text);
            rightBtn.setVisibility(View.VISIBLE);
        }
    }

    public void hideNav() {
        View navBar = findViewById(R.id.nav_bar_layout);
        if (navBar != null) {
            navBar.setVisibility(View.GONE);
        }
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        // Without a focused view there is no window token to close the keyboard with, so nothing
        // happens.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle starts the screen with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
