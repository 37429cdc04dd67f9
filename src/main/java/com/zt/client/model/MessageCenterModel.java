/*
 * Loads the user's messages with the messageList command, ten a page, into a pull-to-refresh list.
 * findViewByIds must come before init, which wires the adapter and listeners once and then loads
 * page 1. mPage and mData are shared by the refresh and load-more listeners, the item click and
 * the callback. Refresh resets to page 1, load more increments the page, and an empty later page
 * rolls the counter back. With no session id no request is made and a login dialog shows.
 */
package com.zt.client.model;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.activity.MessageActivity;
import com.zt.client.adapter.MessageAdapter;
import com.zt.client.base.BaseActivity;
import com.zt.client.base.widget.ProgressActivity;
import com.zt.client.request.HackRequest;
import com.zt.client.response.MessageResponse;
import com.zt.client.response.Response;
import com.zt.client.utils.GsonUtils;
import com.zt.client.utils.LoginUtils;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.utils.SystemUtils;
import com.zt.client.widget.ZrcListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心: the user's messages ("messageList"), ten a page, with pull to refresh and load more;
 * a tapped message opens MessageActivity with its "message_id".
 */
public class MessageCenterModel {
    private BaseActivity ac;
    private ProgressActivity progressActivity;
    private ZrcListView listView;
    private MessageAdapter adapter;
    /**
     * One-based number of the page most recently requested.
     */
    private int mPage = 1;
    /**
     * Every loaded page, in order; the item click uses its position as an index into this list, so
     * it must stay in step with the adapter.
     */
    private List<MessageResponse> mData = new ArrayList<>();

    public void findViewByIds(BaseActivity ac) {
        this.ac = ac;
        progressActivity = (ProgressActivity) ac.findViewById(R.id.message_center_progressActivity);
        listView = (ZrcListView) ac.findViewById(R.id.message_center_list_view);
    }

    /** Also run again after a login (LoginEvent 2400). */
    public void init() {
        // The null check keeps the list from being set up twice when init runs again after a
        // login, while each call still reloads page 1.
        if (adapter == null) {
            SystemUtils.initListView(ac, listView);
            adapter = new MessageAdapter(ac);
            listView.setAdapter(adapter);
            listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
                @Override
                public void onStart() {
                    mPage = 1;
                    getData();
                }
            });
            listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
                @Override
                public void onStart() {
                    mPage++;
                    getData();
                }
            });
            listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
                @Override
                public void onItemClick(ZrcListView parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    bundle.putString("message_id", mData.get(position).messageId);
                    ac.startActivity(MessageActivity.class, bundle);
                }
            });
        }
        mPage = 1;
        getData();
    }

    private void getData() {
        String sid = PreferencesUtils.getSID(ac);
        if (sid == null) {
            LoginUtils.showDialog(ac, "登录提示", "您尚未登录,请先登录", 1);
            return;
        }
        // The full-screen loading view is used only for page 1, so loading more keeps the list
        // visible.
        if (mPage == 1) {
            progressActivity.showLoading();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "messageList");
            jsonObject.put("sid", sid);
            jsonObject.put("page", mPage);
            // perpage "10" matches the size check in the callback that decides whether more pages
            // may follow.
            jsonObject.put("perpage", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HackRequest().request(jsonObject.toString(), listCallBack, "http://203.0.113.10:80/user.php");
    }

    StringCallback listCallBack = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            // Retrying from the error view starts again at page 1.
            progressActivity.showError("网络请求异常", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPage = 1;
                    getData();
                }
            });
        }

        @Override
        public void onResponse(String response) {
            Response res = new Response(response, ac);
            if (res.code > 0) {
                String content = null;
                try {
                    JSONObject jsonObject = new JSONObject(res.data);
                    // A reply without messageList leaves content null, which is handled as an
                    // empty page.
                    if (jsonObject.has("messageList")) {
                        content = jsonObject.getString("messageList");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ac, "数据转换异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<MessageResponse> tempList = null;
                if (!TextUtils.isEmpty(content)) {
                    tempList = GsonUtils.jsonToList(content, new TypeToken<List<MessageResponse>>() {}.getType());
                }
                // Page 1 replaces the list instead of appending to it.
                if (mPage == 1) {
                    mData.clear();
                    listView.setRefreshSuccess("加载成功");
                }
                if (tempList != null && tempList.size() > 0) {
                    mData.addAll(tempList);
                } else if (mPage != 1) {
                    mPage--;
                }
                // A full page of 10 keeps load more on; a short page such as 7 stops it.
                if (tempList != null && tempList.size() == 10) {
                    listView.startLoadMore();
                } else {
                    listView.stopLoadMore();
                }
                adapter.refreshData(mData);
                if (mData.size() > 0) {
                    progressActivity.showContent();
                } else {
                    progressActivity.showEmpty(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPage = 1;
                            getData();
                        }
                    });
                }
            } else if (res.code == -10) {
                // -10 means an expired session; the tap opens login, after which init runs again.
                progressActivity.showError("会话已过期,点击重新登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginUtils.toLogin(ac, 1);
                    }
                });
            } else {
                progressActivity.showError(res.msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPage = 1;
                        getData();
                    }
                });
            }
        }
    };
}
