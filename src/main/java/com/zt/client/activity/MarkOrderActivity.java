/*
 * Order-rating screen. findViewByIds binds the Intent's order_id, driverId and orderNum into
 * MarkModel, and initView lets the model set up its views. Releasing the Enter key calls
 * model.mark, and onDestroy unbinds the model.
 */
package com.zt.client.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.model.MarkModel;

public class MarkOrderActivity extends BaseActivity {
    /**
     * Created together with the activity, so it exists even when the Intent has no extras. In that
     * case bindView is skipped, but initView still calls model.initView.
     */
    MarkModel model=new MarkModel();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_mark);
    }

    @Override
    protected void initNavBar() {
        setLeftBtn(R.mipmap.main_back);
        setTitle("评价订单");
    }

    @Override
    protected void findViewByIds() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            model.bindView(this,bundle.getString("order_id"),bundle.getString("driverId"),bundle.getString("orderNum"));
        }
    }

    @Override
    protected void initView() {
        model.initView();
    }

    @Override
    public void leftClick() {
        finish();
    }

    @Override
    public void rightClick() {

    }

    @Override
    protected void onDestroy() {
        model.unBindView();
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // Enter is consumed on press and release, and the rating is sent only on release.
            if (event.getAction() == KeyEvent.ACTION_UP) model.mark();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
