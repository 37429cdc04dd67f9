/*
 * Shows the news list through a NewsListModel and opens a detail screen when an item is tapped.
 * The model is created and bound in findViewByIds and filled in initView. List clicks arrive as
 * AdapterClickEvent posts on EventBus, and the item's passStr is forwarded as the action_id extra.
 * onDestroy clears the model, drops it and unregisters from the bus.
 */
package com.zt.client.activity;

import android.os.Bundle;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.AdapterClickEvent;
import com.zt.client.model.NewsListModel;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class NewsListActivity extends BaseActivity {

    NewsListModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentLayout(R.layout.activity_news_list);
    }

    @Override
    protected void initNavBar() {
        setLeftBtn(R.mipmap.main_back);
        setTitle("更多资讯");
    }

    @Override
    protected void findViewByIds() {
        model = new NewsListModel();
        model.findViewByIds(this);
    }

    @Override
    protected void initView() {
        model.init(this);
    }

    @Override
    public void leftClick() {
        finish();
    }

    @Override
    public void rightClick() {

    }

    @Subcriber
    public void onEventMain(AdapterClickEvent clickEvent) {
        // Only type 1 clicks open ActionDetailsActivity; every other click type is ignored.
        if (clickEvent.type == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("action_id", clickEvent.passStr);
            startActivity(ActionDetailsActivity.class, bundle);
        }
    }

    @Override
    protected void onDestroy() {
        model.clear();
        model = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
