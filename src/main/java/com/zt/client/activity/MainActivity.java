package com.zt.client.activity;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.AdapterClickEvent;
import com.zt.client.event.ExitEvent;
import com.zt.client.event.LoginEvent;
import com.zt.client.event.RefreshEvent;
import com.zt.client.model.MainModel;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * The home screen, run by MainModel: the banner, the news, the publish-order and charter entries,
 * and the drawer (the shared header nav_header_main) with the user and the user's screens.
 */
public class MainActivity extends BaseActivity {
    MainModel model = new MainModel();
    /** Whether this screen is the one shown: a tapped article is opened by the screen showing it. */
    private boolean shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_home_main);
        initNavBar();
        findViewByIds();
        initView();
    }

    @Override
    protected void initNavBar() {
    }

    @Override
    protected void findViewByIds() {
        model.bindView(this);
        // rows of the shared header that only the order form's drawer (MainModelNew) serves
        View header = ((NavigationView) findViewById(R.id.navigation_view)).getHeaderView(0);
        header.findViewById(R.id.fenhonggu).setVisibility(View.GONE);
        header.findViewById(R.id.my_standard).setVisibility(View.GONE);
        header.findViewById(R.id.my_setting_kefu).setVisibility(View.GONE);
        header.findViewById(R.id.my_setting_email).setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        model.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        shown = true;
        model.initUser();
    }

    @Override
    protected void onPause() {
        shown = false;
        super.onPause();
    }

    @Subcriber
    public void onEventMain(ExitEvent exitEvent) {
        if (exitEvent.type == 500)
            finish();
    }

    /** After a login the home is loaded again with the session (the unread-message dot). */
    @Subcriber
    public void onEventMain(LoginEvent event) {
        if (event.type == 2400) {
            model.initUser();
            model.initData();
        }
    }

    /** The user changed, or a message was read: the drawer's user and the unread-message dot. */
    @Subcriber
    public void onEventMain(RefreshEvent refreshEvent) {
        if (refreshEvent.type == 2000) {
            model.initUser();
            model.initData();
        }
    }

    @Subcriber
    public void onEventMain(AdapterClickEvent event) {
        if (event.type == 1 && shown) {
            // 跳转活动详情
            Bundle bundle = new Bundle();
            bundle.putString("action_id", event.passStr);
            startActivity(ActionDetailsActivity.class, bundle);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void leftClick() {
    }

    @Override
    public void rightClick() {
    }
}
