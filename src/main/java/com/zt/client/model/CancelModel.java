/*
 * Drives order cancellation from an activity's cancel layout: bindView attaches the click handler,
 * a click fills a fixed list of two causes and opens a ChooseCauseWindow over it, and chooseCause
 * sends a cancelOrder request with the chosen cause's title. The loading dialog created in
 * chooseCause is dismissed by cancelCallBack, which on success closes the activity and posts a
 * RefreshEvent. State is shared through fields, so bindView and a click on the layout must both
 * come before chooseCause.
 */
package com.zt.client.model;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.RefreshEvent;
import com.zt.client.request.HackRequest;
import com.zt.client.response.CancelCauseResponse;
import com.zt.client.response.Response;
import com.zt.client.utils.LoginUtils;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.view.AlertLoadingDialog;
import com.zt.client.view.ChooseCauseWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class CancelModel implements View.OnClickListener{

    private RelativeLayout chooseLayout;
    private BaseActivity ac;
    private String orderId;
    private AlertLoadingDialog dialog;
    /**
     * Refilled on each click of the cancel layout; chooseCause reads from it, so the index passed
     * there must lie within its two entries.
     */
    private List<CancelCauseResponse> causes;

    public void bindView(BaseActivity ac,String orderId){
        this.orderId = orderId;
        this.ac = ac;
        chooseLayout = ((RelativeLayout)ac.findViewById(R.id.cancel_layout));
        chooseLayout.setOnClickListener(this);
    }

    public void unBindView(){
        chooseLayout= null;
    }

    /**
     * Stops with a login prompt when no session id is stored; otherwise the request body carries
     * the command, session id, order id and the chosen cause's title rather than its id.
     */
    public void chooseCause(int index) {
        String sid = PreferencesUtils.getSID(ac);
        if (sid == null){
            LoginUtils.showDialog(ac,"登录提示","您尚未登录,请先登录", 1);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command","cancelOrder");
            jsonObject.put("sid",sid);
            jsonObject.put("orderId",orderId);
            jsonObject.put("cancelReason",causes.get(index).title);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(ac, "数据转换异常", Toast.LENGTH_SHORT).show();
        }
        dialog = new AlertLoadingDialog(ac);
        dialog.show("取消订单中...");
        new HackRequest().request(jsonObject.toString(),cancelCallBack,"http://203.0.113.10:80/user.php");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_layout:
                causes = new ArrayList<>();
                causes.add(new CancelCauseResponse("1","司机未能准时到达"));
                causes.add(new CancelCauseResponse("2","货物已破损"));
                ChooseCauseWindow window = new ChooseCauseWindow(ac,causes);
                window.showAsDropDown(v,0,0,0);
                break;
            default:
                break;
        }
    }

    /**
     * Result handler for chooseCause, relying on the dialog that call created. A positive code
     * means success, -10 means the session expired, and any other code shows the server message.
     */
    StringCallback cancelCallBack = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            dialog.dismiss();
            Toast.makeText(ac,"网络请求异常",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response) {
            dialog.dismiss();
            Response res = new Response(response,ac);
            if (res.code>0){
                Toast.makeText(ac,res.msg,Toast.LENGTH_SHORT).show();
                // On success the screen closes, and the RefreshEvent posted on the default
                // EventBus lets its subscribers reload their data.
                ac.finish();
                EventBus.getDefault().post(new RefreshEvent(700,0));
            }else if ((res.code == -10)) {
                LoginUtils.showDialog(ac,"登录提示","会话已过期,请重新登录",1);
            }else {
                Toast.makeText(ac,res.msg,Toast.LENGTH_SHORT).show();
            }
        }
    };

}
