/*
 * Drives an address-editing screen. findViewByIds must run first to bind the views and click
 * handlers, then initView builds a full-screen popup holding three wheels from the given province,
 * city and area lists. Tapping the area row opens the popup, and confirming posts the joined wheel
 * texts as CauseEvent type 2; setArea writes an area into the row. Saving checks both fields,
 * sends one updateUserInfo request for the addr field, and on success updates the cached "user",
 * finishes the activity and posts RefreshEvent(2000). The addr field carries the sent value from
 * save to the callback.
 */
package com.zt.client.model;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.CauseEvent;
import com.zt.client.event.RefreshEvent;
import com.zt.client.request.HackRequest;
import com.zt.client.response.Response;
import com.zt.client.response.UserResponse;
import com.zt.client.utils.LoginUtils;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.utils.StringUtils;
import com.zt.client.view.AlertLoadingDialog;
import com.zt.client.view.WheelView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 编辑地址：所在地区（省、市、区三个滚轮，选定后发 CauseEvent(2, 地区)）和详细地址，以 updateUserInfo（addr）保存。
 */
public class EditAddressModel implements View.OnClickListener {

    public RelativeLayout areaLayout;
    public TextView areaText;
    public EditText detailEdit;
    public TextView saveBtn;
    private BaseActivity activity;
    /**
     * Created in initView, so showing the popup from onClick and dismissing it in clear both need
     * initView to have run first.
     */
    private PopupWindow areaWindow;
    private WheelView provinceWheel, cityWheel, areaWheel;
    /**
     * The combined address of the latest save, kept so the success callback writes exactly the
     * value that was sent into the cached user.
     */
    private String addr;
    /**
     * A new dialog is created on each save and dismissed by whichever callback method runs.
     */
    private AlertLoadingDialog dialog;

    public void findViewByIds(BaseActivity activity) {
        this.activity = activity;
        areaLayout = (RelativeLayout) activity.findViewById(R.id.address_area_layout);
        areaText = (TextView) activity.findViewById(R.id.address_area_text);
        detailEdit = (EditText) activity.findViewById(R.id.address_detail_edit);
        saveBtn = (TextView) activity.findViewById(R.id.address_save_btn);
        // 本界面自己 setContentView，导航栏的返回键由这里接上
        activity.findViewById(R.id.nav_left_btn).setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
    }

    public void initView(ArrayList<String> provinces, ArrayList<String> citys, ArrayList<String> areas) {
        View view = LayoutInflater.from(activity).inflate(R.layout.window_choose_address, null);
        provinceWheel = (WheelView) view.findViewById(R.id.province_wheel);
        cityWheel = (WheelView) view.findViewById(R.id.city_wheel);
        areaWheel = (WheelView) view.findViewById(R.id.area_wheel);
        provinceWheel.setData(provinces);
        cityWheel.setData(citys);
        areaWheel.setData(areas);
        view.findViewById(R.id.window_area_root_view).setOnClickListener(this);
        view.findViewById(R.id.window_area_cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.window_area_confirm_btn).setOnClickListener(this);
        // The popup fills the parent and takes focus, so a tap beside the wheels lands on
        // window_area_root_view, which onClick treats as cancel.
        areaWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        areaWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        areaWindow.setAnimationStyle(R.style.AnimationWindow);
    }

    public void setArea(String area) {
        areaText.setText(area);
    }

    /**
     * The area is checked before the detail, so when both are empty only the area toast shows.
     * Example: area "广东 深圳 南山" and detail "科技路1号" give addr "广东 深圳 南山 科技路1号".
     */
    private void save() {
        String area = areaText.getText().toString();
        String detail = detailEdit.getText().toString();
        if (StringUtils.isEmpty(area)) {
            Toast.makeText(activity, "请选择所在地区", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(detail)) {
            Toast.makeText(activity, "详细地址不能为空", Toast.LENGTH_SHORT).show();
        } else {
            addr = area + " " + detail;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("command", "updateUserInfo");
                // If getSID returns null, JSONObject.put removes the key, so the request goes out
                // without a sid.
                jsonObject.put("sid", PreferencesUtils.getSID(activity));
                jsonObject.put("fieldName", "addr");
                jsonObject.put("fieldValue", addr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dialog = new AlertLoadingDialog(activity);
            dialog.show("修改中...");
            // The request is asynchronous; callBack handles the reply and closes the dialog opened
            // just above.
            new HackRequest().request(jsonObject.toString(), callBack, "http://203.0.113.10:80/user.php");
        }
    }

    /**
     * Both methods dismiss dialog, so they rely on save having created it before sending the
     * request.
     */
    StringCallback callBack = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            dialog.dismiss();
            Toast.makeText(activity, "网络请求异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response) {
            dialog.dismiss();
            Response res = new Response(response, activity);
            // A positive code means success, -10 means the session expired and offers a login
            // dialog, and any other code shows the server's msg.
            if (res.code > 0) {
                // Only the addr of the cached copy changes; with no cached user the local cache is
                // left as it is.
                UserResponse user = (UserResponse) PreferencesUtils.getComplexObject(activity, "user");
                if (user != null) {
                    user.addr = addr;
                    PreferencesUtils.putComplexObject(activity, "user", user);
                }
                Toast.makeText(activity, "修改地址成功", Toast.LENGTH_SHORT).show();
                activity.finish();
                EventBus.getDefault().post(new RefreshEvent(2000));
            } else if (res.code == -10) {
                LoginUtils.showDialog(activity, "登录提示", "会话已过期，请重新登录", 1);
            } else {
                Toast.makeText(activity, res.msg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Dereferences areaWindow, so initView must have run; activity and the wheels stay referenced.
     */
    public void clear() {
        areaWindow.dismiss();
        areaLayout = null;
        areaText = null;
        detailEdit = null;
        saveBtn = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_btn:
                activity.leftClick();
                break;
            case R.id.address_area_layout:
                // The keyboard from detailEdit is hidden first so it does not cover the popup
                // shown at the bottom.
                activity.hideKeyboard();
                areaWindow.showAtLocation(areaLayout, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.address_save_btn:
                save();
                break;
            // A tap on the backdrop or on cancel closes the popup without posting any event.
            case R.id.window_area_root_view:
            case R.id.window_area_cancel_btn:
                areaWindow.dismiss();
                break;
            case R.id.window_area_confirm_btn:
                // Example: selections 广东, 深圳 and 南山 post "广东 深圳 南山"; this method posts the event
                // and does not set areaText itself.
                EventBus.getDefault().post(new CauseEvent(2, provinceWheel.getSelectedText() + " "
                        + cityWheel.getSelectedText() + " " + areaWheel.getSelectedText()));
                areaWindow.dismiss();
                break;
        }
    }
}
