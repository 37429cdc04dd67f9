/*
 * Loads the articles of the homePage command, LIMIT per page, into a pull-to-refresh list, without
 * needing a session. findViewByIds comes first, then init wires the adapter and listeners and
 * loads page 1. Paging follows the same pattern as the message list: refresh resets mPage to 1,
 * load more increments it, and an empty later page rolls it back. clear nulls the views so that
 * replies arriving after it are ignored.
 */
package com.zt.client.model;

import android.view.View;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.adapter.NewsAdapter;
import com.zt.client.base.BaseActivity;
import com.zt.client.base.widget.ProgressActivity;
import com.zt.client.request.HackRequest;
import com.zt.client.response.HomeResponse;
import com.zt.client.response.Response;
import com.zt.client.utils.GsonUtils;
import com.zt.client.utils.SystemUtils;
import com.zt.client.widget.ZrcListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多资讯: the articles of homePage, ten a page, with pull to refresh and load more. A tapped row
 * is opened by the activity (NewsAdapter posts AdapterClickEvent 1).
 */
public class NewsListModel {
    /**
     * Sent as "limit" and compared with the reply size to decide whether load more stays on.
     */
    private static final int LIMIT = 10;

    private ProgressActivity progressActivity;
    private ZrcListView listView;
    private NewsAdapter adapter;
    private int mPage = 1;
    private List<HomeResponse.Article> mData = new ArrayList<>();
    private BaseActivity ac;

    public void findViewByIds(BaseActivity ac) {
        this.ac = ac;
        progressActivity = (ProgressActivity) ac.findViewById(R.id.news_list_progressActivity);
        listView = (ZrcListView) ac.findViewById(R.id.news_list_view);
    }

    /**
     * List setup uses the parameter, while callbacks use the field set in findViewByIds. There is
     * no guard here, so each call adds a new adapter and listeners.
     */
    public void init(BaseActivity ac) {
        SystemUtils.initListView(ac, listView);
        adapter = new NewsAdapter(ac);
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
        progressActivity.showLoading();
        getData();
    }

    private void getData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "homePage");
            jsonObject.put("page", mPage);
            jsonObject.put("limit", LIMIT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HackRequest().request(jsonObject.toString(), listCallBack, "http://203.0.113.10:80/user.php");
    }

    StringCallback listCallBack = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            // A null listView means clear has run and the screen is gone.
            if (listView == null) {
                return;
            }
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
            // the screen has closed (clear)
            if (listView == null) {
                return;
            }
            Response res = new Response(response, ac);
            if (res.code > 0) {
                HomeResponse home = GsonUtils.jsonToBean(res.data, HomeResponse.class);
                // If the data does not parse, home is null and the reply is handled as an empty
                // page.
                List<HomeResponse.Article> tempList = home == null ? null : home.articles;
                if (mPage == 1) {
                    mData.clear();
                    listView.setRefreshSuccess("加载成功");
                }
                if (tempList != null && tempList.size() > 0) {
                    mData.addAll(tempList);
                } else if (mPage != 1) {
                    // Example: an empty page 4 sets mPage back to 3, so load more requests page 4
                    // again.
                    mPage--;
                }
                // Example: ten articles keep load more on; nine turn it off.
                if (tempList != null && tempList.size() == LIMIT) {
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
            } else {
                // The refresh indicator is marked failed only on an error code; success calls
                // setRefreshSuccess for page 1.
                listView.setRefreshFail();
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

    /**
     * ac is kept; mData is emptied along with nulling the views.
     */
    public void clear() {
        listView = null;
        adapter = null;
        progressActivity = null;
        mData.clear();
    }
}
