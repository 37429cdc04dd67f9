/*
 * Edits the emergency contact's name and phone and saves them as two updateUserInfo requests in a
 * row, name first, then phone. findViewByIds fills the fields with the current values, and
 * updatePhone compares against them to skip a save that changes nothing. The pending phone in
 * newTel tells the shared callback whether a reply belongs to the first request, so it can chain
 * the second, or to the last one. One loading dialog stays up across both requests.
 */
package com.zt.client.model;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.RefreshEvent;
import com.zt.client.request.HackRequest;
import com.zt.client.response.Response;
import com.zt.client.utils.LoginUtils;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.utils.StringUtils;
import com.zt.client.view.AlertLoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 修改紧急联系人：姓名和电话，依次以 updateUserInfo 保存（econtact、econtactTel）。
 */
public class UpdateSecondPhoneModel implements View.OnClickListener {

    public EditText nameEdit;
    public EditText phoneEdit;
    public TextView saveBtn;
    private BaseActivity activity;
    /**
     * Values shown when the screen opened; both are still sent when only one of them was edited.
     */
    private String econtact;
    private String econtactTel;
    private String newTel;
    private AlertLoadingDialog dialog;

    public void findViewByIds(BaseActivity activity, String econtact, String econtactTel) {
        this.activity = activity;
        this.econtact = econtact;
        this.econtactTel = econtactTel;
        nameEdit = (EditText) activity.findViewById(R.id.second_contact_name_edit);
        phoneEdit = (EditText) activity.findViewById(R.id.second_contact_phone_edit);
        saveBtn = (TextView) activity.findViewById(R.id.second_phone_save_btn);
        nameEdit.setText(econtact);
        phoneEdit.setText(econtactTel);
        saveBtn.setOnClickListener(this);
    }

    public void updatePhone() {
        String name = nameEdit.getText().toString();
        String tel = phoneEdit.getText().toString();
        // Checks run in order and stop at the first failure; the phone check only counts
        // characters, so any 11-character text passes.
        if (StringUtils.isEmpty(name)) {
            Toast.makeText(activity, "紧急联系人不能为空", Toast.LENGTH_SHORT).show();
        } else if (tel.length() != 11) {
            Toast.makeText(activity, "手机号码不合法", Toast.LENGTH_SHORT).show();
        } else if (name.equals(econtact) && tel.equals(econtactTel)) {
            Toast.makeText(activity, "紧急联系人未修改", Toast.LENGTH_SHORT).show();
        } else {
            newTel = tel;
            dialog = new AlertLoadingDialog(activity);
            dialog.show("修改中...");
            send("econtact", name);
        }
    }

    private void send(String fieldName, String fieldValue) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "updateUserInfo");
            jsonObject.put("sid", PreferencesUtils.getSID(activity));
            jsonObject.put("fieldName", fieldName);
            jsonObject.put("fieldValue", fieldValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HackRequest().request(jsonObject.toString(), callBack, "http://203.0.113.10:80/user.php");
    }

    StringCallback callBack = new StringCallback() {

        @Override
        public void onError(Request request, Exception e) {
            dialog.dismiss();
            Toast.makeText(activity, "网络请求异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response) {
            Response res = new Response(response, activity);
            // A success while newTel is still set means the name was just saved. If the name save
            // fails, newTel stays set, the phone is never sent, and the error is reported below.
            if (res.code > 0 && newTel != null) {
                // 姓名已保存，再保存电话
                send("econtactTel", newTel);
                // Clearing after send is enough: this runs on the main thread and the next reply
                // is posted there too, so it cannot arrive before this line.
                newTel = null;
                return;
            }
            dialog.dismiss();
            if (res.code > 0) {
                Toast.makeText(activity, "修改紧急联系人成功", Toast.LENGTH_SHORT).show();
                activity.finish();
                EventBus.getDefault().post(new RefreshEvent(2000));
            } else if (res.code == -10) {
                LoginUtils.showDialog(activity, "登录提示", "会话已过期，请重新登录", 1);
            } else {
                Toast.makeText(activity, res.msg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.second_phone_save_btn) {
            updatePhone();
        }
    }
}
