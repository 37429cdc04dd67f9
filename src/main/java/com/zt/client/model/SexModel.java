/*
 * Runs the gender-choice screen. bindView must run first: it stores the activity and the current
 * gender string, looks up the two rows, and attaches onClick to them. initView marks the stored
 * gender. A tap on either row only records the choice in currentChoose and updates the check
 * marks. update() checks for a stored session id and a real change, then sends an updateUserInfo
 * request for the gender field. On success, updateCallBack writes the new value into the cached
 * user object, closes the screen and posts a RefreshEvent.
 */
package com.zt.client.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.RefreshEvent;
import com.zt.client.request.HackRequest;
import com.zt.client.response.Response;
import com.zt.client.response.UserResponse;
import com.zt.client.utils.LoginUtils;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.view.AlertLoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class SexModel implements View.OnClickListener {

    private BaseActivity ac;
    private RelativeLayout manLayout;
    private RelativeLayout womanLayout;
    private ImageView manCheck;
    private ImageView womanCheck;
    /**
     * 0 means no row has been tapped yet; a tap sets it to 1 for the man row or 2 for the woman
     * row.
     */
    private int currentChoose;
    private UserResponse user;
    /**
     * Compared as the string "1" or "2" against currentChoose; updated from the server reply after
     * a successful change.
     */
    private String gender;
    private AlertLoadingDialog dialog;

    /**
     * Must run before initView, update or any click, since they all read the views and fields set
     * here.
     */
    public void bindView(BaseActivity ac, String gender) {
        this.ac = ac;
        this.gender = gender;
        manLayout = (RelativeLayout) ac.findViewById(R.id.gender_man_layout);
        womanLayout = (RelativeLayout) ac.findViewById(R.id.gender_woman_layout);
        manCheck = (ImageView) ac.findViewById(R.id.gender_man_check);
        womanCheck = (ImageView) ac.findViewById(R.id.gender_woman_check);
        dialog = new AlertLoadingDialog(ac);

        manLayout.setOnClickListener(this);
        womanLayout.setOnClickListener(this);
    }

    /**
     * Drops the views, the cached user and the dialog; bindView must run again before the model is
     * used.
     */
    public void unBindView() {
        manLayout = null;
        womanLayout = null;
        manCheck = null;
        womanCheck = null;
        user = null;
        dialog = null;
    }

    /**
     * A null gender leaves both rows unchecked; a value other than "1" or "2" leaves the check
     * marks as the layout set them.
     */
    public void initView() {
        if (gender == null) {
            manCheck.setBackgroundResource(R.mipmap.check_normal);
            womanCheck.setBackgroundResource(R.mipmap.check_normal);
        } else if (gender.equals("1")) {
            manCheck.setBackgroundResource(R.mipmap.checked);
            womanCheck.setBackgroundResource(R.mipmap.check_normal);
        } else if (gender.equals("2")) {
            manCheck.setBackgroundResource(R.mipmap.check_normal);
            womanCheck.setBackgroundResource(R.mipmap.checked);
        }
    }

    /**
     * Only updates local state and the check marks; nothing is sent until update() is called.
     */
    private void chooseSex(int choose) {
        currentChoose = choose;
        if (choose == 1) {
            manCheck.setBackgroundResource(R.mipmap.checked);
            womanCheck.setBackgroundResource(R.mipmap.check_normal);
        } else if (choose == 2) {
            manCheck.setBackgroundResource(R.mipmap.check_normal);
            womanCheck.setBackgroundResource(R.mipmap.checked);
        }

    }

    /**
     * Without a stored session id it shows the login dialog and stops. Otherwise it sends the
     * request only when the chosen value differs from the stored one.
     */
    public void update() {
        String sid = PreferencesUtils.getSID(ac);
        if (sid == null) {
            LoginUtils.showDialog(ac, "登录提示", "您尚未登录,请先登录", 1);
            return;
        }
        // For example, with gender "1" and the man row tapped, "" + 1 equals "1", so the unchanged
        // toast shows and nothing is sent; with no tap at all, currentChoose is 0 and the same
        // toast shows.
        if (currentChoose == 0 || ("" + currentChoose).equals(gender)) {
            Toast.makeText(ac, "性别未更改", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("command", "updateUserInfo");
                jsonObject.put("sid", sid);
                jsonObject.put("fieldName", "gender");
                jsonObject.put("fieldValue", "" + currentChoose);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(ac, "数据转换异常", Toast.LENGTH_SHORT).show();
            }
            // A fresh dialog replaces the one made in bindView before it is shown.
            dialog = new AlertLoadingDialog(ac);
            dialog.show("修改中...");
            new HackRequest().request(jsonObject.toString(), updateCallBack, "http://203.0.113.10:80/user.php");
        }
    }

    /**
     * Both paths first close the loading dialog. A positive code is success; -10 shows the
     * session-expired login dialog; any other code shows the server's message.
     */
    StringCallback updateCallBack = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            dialog.dismiss();
            Toast.makeText(ac, "网络请求异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response) {
            dialog.dismiss();
            Response res = new Response(response, ac);
            if (res.code > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(res.data);
                    // The stored gender is taken from the server's fieldValue, not from
                    // currentChoose.
                    gender = jsonObject.getString("fieldValue");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ac, "数据转换异常", Toast.LENGTH_SHORT).show();
                }
                // Read, change and write back the cached user so that other screens reading "user"
                // see the new gender.
                user = (UserResponse) PreferencesUtils.getComplexObject(ac, "user");
                user.gender = gender;
                PreferencesUtils.putComplexObject(ac, "user", user);
                Toast.makeText(ac, "修改性别已成功", Toast.LENGTH_SHORT).show();
                // The RefreshEvent is posted after finish() is requested, so listeners can reload
                // from the updated cache.
                ac.finish();
                EventBus.getDefault().post(new RefreshEvent(2000));
            } else if (res.code == -10) {
                LoginUtils.showDialog(ac, "登录提示", "会话已过期，请重新登录", 1);
            } else {
                Toast.makeText(ac, res.msg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gender_man_layout:
                chooseSex(1);
                break;
            case R.id.gender_woman_layout:
                chooseSex(2);
                break;
        }
    }
}
