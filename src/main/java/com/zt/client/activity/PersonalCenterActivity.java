/*
 * Drives the profile editing screen through a PersonalCenterModel created and bound in
 * findViewByIds and loaded in initView. It reloads the model on RefreshEvent type 2000 and
 * LoginEvent type 2400, and closes on LoginEvent type 24000. An image picker result supplies a new
 * avatar. The avatar is shown at once in the model's userImage view and then passed as a file to
 * the model's uplaod method.
 */
package com.zt.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lzy.imagepicker.bean.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.base.BaseApp;
import com.zt.client.event.LoginEvent;
import com.zt.client.event.RefreshEvent;
import com.zt.client.model.PersonalCenterModel;

import java.io.File;
import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 界面: 个人中心
 */

public class PersonalCenterActivity extends BaseActivity {
    PersonalCenterModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentLayout(R.layout.activity_personal_center);
    }

    @Override
    protected void initNavBar() {
        setLeftBtn(R.mipmap.main_back);
        setTitle("编辑个人资料");
    }

    @Override
    protected void findViewByIds() {
        model = new PersonalCenterModel();
        model.findViewByIds(this);
    }

    @Override
    protected void initView() {
        model.init();
    }

    @Override
    public void leftClick() {
        // This activity is still registered at this point, so besides other subscribers its own
        // RefreshEvent handler receives type 2000 as well.
        EventBus.getDefault().post(new RefreshEvent(2000));
        finish();
    }

    @Override
    public void rightClick() {

    }

    @Subcriber
    public void onEventMain(RefreshEvent event) {
        if (event.type == 2000) {
            model.init();
        }
    }

    @Subcriber
    public void onEventMain(LoginEvent loginEvent) {
        if (loginEvent.type == 2400) {
            model.init();
        } else if (loginEvent.type == 24000) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker answers with result code 1004 instead of RESULT_OK, and only request code 205
        // is accepted. A 1004 with missing data or another request code shows the toast.
        if (resultCode == 1004) {
            if (data != null && requestCode == 205) {
                // Only the first selected item is used, so the result list is expected to hold at
                // least one image.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                ImageLoader loader = ImageLoader.getInstance();
                loader.displayImage("file://" + images.get(0).path, model.userImage, BaseApp.circleOptions);
                File face = new File(images.get(0).path);
                model.uplaod(face);
            } else {
                Toast.makeText(PersonalCenterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
