/*
 * Submits a driver-replacement request for an order: findViewByIds wires the commit button, a
 * click checks that the description is not blank, and requestPai shows a loading dialog and sends
 * ReplaceDeriver with the order number and description. paiCallBack dismisses the dialog and reads
 * a success flag and a data message. On success it closes the screen held in
 * ChangeTheDriverActivity.instance and restarts the activity reached through OrderModel._this.
 * setOrderNumber must run before the commit click, and both static references must be set while a
 * request is pending.
 */
package com.zt.client.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.activity.ChangeTheDriverActivity;
import com.zt.client.base.BaseActivity;
import com.zt.client.request.HackRequest;
import com.zt.client.utils.LoginUtils;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.utils.ToastUtils;
import com.zt.client.view.AlertLoadingDialog;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeTheDriverModel implements View.OnClickListener {
    private EditText question_des_edit;
    private TextView commit_question_btn;
    private AlertLoadingDialog dialog;
    private String orderId;
    private BaseActivity activity;
    private String orderNumber;

    /**
     * 绑定视图
     *
     * @param activity
     */
    public void findViewByIds(BaseActivity activity) {
        question_des_edit = (EditText) activity.findViewById(R.id.question_des_edit);
        commit_question_btn = (TextView) activity.findViewById(R.id.commit_question_btn);
        commit_question_btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commit_question_btn:
                // The trimmed text decides whether to submit, so input made only of spaces is
                // rejected here.
                String describe = question_des_edit.getText().toString().trim();
                if (TextUtils.isEmpty(describe)) {
                    Toast.makeText(ChangeTheDriverActivity.instance, "请输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    requestPai();
                }
                break;
        }
    }

    /**
     * The dialog is shown before the session check, so the no-session branch has to dismiss it
     * itself. The session id is only checked, not added to the body.
     */
    private void requestPai() {
        dialog = new AlertLoadingDialog(ChangeTheDriverActivity.instance);
        dialog.show("执行中...");
        JSONObject jsonObject = new JSONObject();
        // Read again without trimming, so the sent reason keeps any surrounding whitespace.
        String describe = question_des_edit.getText().toString();
        try {
            String sid = PreferencesUtils.getSID(ChangeTheDriverActivity.instance);
            if (sid == null) {
                dialog.dismiss();
                LoginUtils.showDialog(ChangeTheDriverActivity.instance, "登录提示", "您尚未登录,请先登录", 1);
                return;
            }
            jsonObject.put("orderNum", orderNumber);
            jsonObject.put("exceptionReason", describe);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(ChangeTheDriverActivity.instance, "JSON数据转换异常", Toast.LENGTH_SHORT).show();
        }
        try {
            new HackRequest().call("ReplaceDeriver", jsonObject.toString(), paiCallBack);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each branch dismisses the dialog, the parse-failure one included. The data field supplies
     * the text of both the success and the failure message.
     */
    StringCallback paiCallBack = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            dialog.dismiss();
            Toast.makeText(ChangeTheDriverActivity.instance, "网络请求异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean success = jsonObject.getBoolean("success");
                if (success) {
                    dialog.dismiss();
                    ToastUtils.showSuccess(ChangeTheDriverActivity.instance, jsonObject.getString("data"));
                    ChangeTheDriverActivity.instance.finish();
                    // Finishing the order activity and starting it again with its own intent
                    // rebuilds that screen so it reloads with fresh state.
                    BaseActivity orderAc = OrderModel._this.getAc();
                    orderAc.finish();
                    orderAc.startActivity(orderAc.getIntent());
                } else {
                    dialog.dismiss();
                    Toast.makeText(ChangeTheDriverActivity.instance, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                dialog.dismiss();
                Toast.makeText(ChangeTheDriverActivity.instance, "JSON数据转换异常", Toast.LENGTH_SHORT).show();
            }

        }
    };

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Must be called before the commit click, because requestPai puts this value under orderNum.
     */
    public void setOrderNumber(String orderNumber){
        this.orderNumber=orderNumber;
    }

}
