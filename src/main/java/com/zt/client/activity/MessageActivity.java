/*
 * Shows the detail of one message. onCreate reads message_id, then initData posts a messageDetail
 * request with the stored session id. callBack parses the messageDetail JSON inside the response
 * data into a MessageResponse. initMessage then fills the time, content and title views from the
 * non-empty fields and posts RefreshEvent 2000 on the EventBus. A missing session id or a code -10
 * response shows a login dialog; other failures show a toast.
 */
package com.zt.client.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.RefreshEvent;
import com.zt.client.request.HackRequest;
import com.zt.client.response.MessageResponse;
import com.zt.client.response.Response;
import com.zt.client.utils.GsonUtils;
import com.zt.client.utils.LoginUtils;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class MessageActivity extends BaseActivity {
    private String messageId;
    private TextView timeView, contentView, nameView;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getIntent().getExtras();
        if (bundle != null) {
            messageId = bundle.getString("message_id");
        }
        setContentLayout(R.layout.activity_message);
        // The request goes out right after the layout is set. Without a message_id extra,
        // messageId stays null and is sent as such.
        initData();
    }

    @Override
    protected void initNavBar() {
        setLeftBtn(R.mipmap.main_back);
        setTitle("消息详情");
    }

    @Override
    protected void findViewByIds() {
        timeView = (TextView) findViewById(R.id.message_detail_time);
        contentView = (TextView) findViewById(R.id.message_detail_text);
        nameView = (TextView) findViewById(R.id.message_detail_name);
    }

    @Override
    protected void initView() {

    }

    /**
     * The last parsed detail, written by callBack and read by initMessage.
     */
    MessageResponse messageResponse;
    StringCallback callBack = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            Toast.makeText(MessageActivity.this, "网络请求异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response) {
            Response res = new Response(response, MessageActivity.this);
            if (res.code > 0) {
                String messageDetail = null;
                try {
                    JSONObject jsonObject = new JSONObject(res.data);
                    // If the response has no messageDetail key, the callback stops and the views
                    // keep their layout text.
                    if (jsonObject.has("messageDetail"))
                        messageDetail = jsonObject.getString("messageDetail");
                    else
                        return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MessageActivity.this, "数据转换异常", Toast.LENGTH_SHORT).show();
                }
                messageResponse = GsonUtils.jsonToBean(messageDetail, MessageResponse.class);
                // A null result from jsonToBean leaves the views unchanged and posts no event.
                if (messageResponse != null)
                    initMessage();
            } else {
                // Code -10 comes with a session-expired message and opens the login dialog instead
                // of showing a toast.
                if (res.code == -10) {
                    LoginUtils.showDialog(MessageActivity.this, "登录提示", "会话已过期，请重新登录", 1);
                    return;
                }
                Toast.makeText(MessageActivity.this, res.msg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void initMessage() {
        // Each field is written only when it is non-null and non-empty, so a missing field leaves
        // that view's existing text in place.
        if (messageResponse.issueTime != null && !StringUtils.isEmpty(messageResponse.issueTime)) {
            timeView.setText(messageResponse.issueTime);
        }
        if (messageResponse.content != null && !StringUtils.isEmpty(messageResponse.content)) {
            contentView.setText(messageResponse.content);
        }
        if (messageResponse.title != null && !StringUtils.isEmpty(messageResponse.title)) {
            nameView.setText(messageResponse.title);
        }
        // Posted only after a detail has been parsed and shown.
        EventBus.getDefault().post(new RefreshEvent(2000));
    }

    public void initData() {
        JSONObject jsonObject = new JSONObject();
        String sid = PreferencesUtils.getSID(this);
        // Checked before the JSON is built, so no request is sent without a session.
        if (sid == null) {
            LoginUtils.showDialog(this, "登录提示", "您尚未登录，请先登录", 1);
            return;
        }
        try {
            jsonObject.put("command", "messageDetail");
            jsonObject.put("messageId", messageId);
            jsonObject.put("sid", sid);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "数据转换异常", Toast.LENGTH_SHORT).show();
        }
        new HackRequest().request(jsonObject.toString(), callBack, "http://203.0.113.10:80/user.php");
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
        super.onDestroy();
    }
}
