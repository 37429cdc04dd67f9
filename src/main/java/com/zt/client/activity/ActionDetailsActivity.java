/*
 * Loads one article by its id and shows its title, creation time and content. onCreate reads the
 * id from the intent extras and lets setContentLayout wire the views. It then calls initData,
 * which posts an articleDetail command to user.php. callBack reads an article object out of the
 * reply's data and fills the three text views. Otherwise it toasts the server's message, a network
 * error or a conversion error.
 */
package com.zt.client.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.request.HackRequest;
import com.zt.client.response.HomeResponse;
import com.zt.client.response.Response;
import com.zt.client.utils.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情: the article with the id "action_id" (a banner opens the article with its own id).
 */
public class ActionDetailsActivity extends BaseActivity {
    private String actionId;
    private TextView titleView, timeView, contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // With no extras, actionId stays null and initData still sends the request.
            actionId = bundle.getString("action_id");
        }
        setContentLayout(R.layout.activity_action_details);
        // initData runs after setContentLayout, so the text views exist by the time callBack fills
        // them.
        initData();
    }

    @Override
    protected void initNavBar() {
        setLeftBtn(R.mipmap.main_back);
        setTitle("活动详情");
    }

    @Override
    protected void findViewByIds() {
        titleView = (TextView) findViewById(R.id.action_title_text);
        timeView = (TextView) findViewById(R.id.action_time_text);
        contentView = (TextView) findViewById(R.id.action_content_text);
    }

    @Override
    protected void initView() {
    }

    public void initData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "articleDetail");
            jsonObject.put("articleId", actionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HackRequest().request(jsonObject.toString(), callBack, "http://203.0.113.10:80/user.php");
    }

    StringCallback callBack = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            Toast.makeText(ActionDetailsActivity.this, "网络请求异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response) {
            Response res = new Response(response, ActionDetailsActivity.this);
            // A positive code means success; zero or a negative code shows the server's message
            // instead.
            if (res.code > 0) {
                HomeResponse.Article article;
                try {
                    // res.data is a JSON string of its own, and only its article field is
                    // converted to the bean. A parse failure toasts and returns, leaving the three
                    // views unchanged.
                    article = GsonUtils.jsonToBean(new JSONObject(res.data).getString("article"), HomeResponse.Article.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ActionDetailsActivity.this, "数据转换异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                titleView.setText(article.title);
                timeView.setText(article.createTime);
                contentView.setText(article.content);
            } else {
                Toast.makeText(ActionDetailsActivity.this, res.msg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void leftClick() {
        finish();
    }

    @Override
    public void rightClick() {
    }
}
