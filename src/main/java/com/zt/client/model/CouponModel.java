/*
 * Loads a paged coupon list into a fragment's pull-to-refresh list view, for one of three tabs
 * chosen by couponIndex. findViewByIds must run before init, which hooks refresh and load-more to
 * getData and triggers the first load. getData posts a command picked by the tab together with the
 * current page. listCallBack extracts the array stored under the same command name, merges it into
 * mData, and switches the ProgressActivity between content, empty and error states. mPage and
 * mData are shared between each request and its callback.
 */
package com.zt.client.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.adapter.CouponAdapter;
import com.zt.client.base.BaseFragment;
import com.zt.client.base.widget.ProgressActivity;
import com.zt.client.request.HackRequest;
import com.zt.client.response.CouponResponse;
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

public class CouponModel {

    private BaseFragment ac;

    private CouponAdapter adapter;
    private ProgressActivity progressActivity;
    public ZrcListView listView;

    /**
     * 0, 1 and 2 select the newCoupon, usedList and expiredList commands; the same value picks the
     * response key and is passed to the adapter.
     */
    private int couponIndex;
    /**
     * Page index starting at 1; refresh resets it to 1 and load-more increments it before
     * requesting.
     */
    private int mPage = 1;

    /**
     * Accumulates every loaded page and is cleared only when a page-1 response arrives, so a
     * refresh keeps showing the old rows until the new ones come in.
     */
    private List<CouponResponse> mData = new ArrayList<>();

    public void findViewByIds(View view,BaseFragment ac) {
        this.ac = ac;
        progressActivity = (ProgressActivity)view.findViewById(R.id.mycoupon_progressActivity);
        listView = ((ZrcListView) view.findViewById(R.id.loadMoreView));
    }

    public void init(int couponIndex) {
        this.couponIndex = couponIndex;
        SystemUtils.initListView(ac.getActivity(),listView);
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
            String sid = PreferencesUtils.getSID(ac.getActivity());
            // Without a session no request is sent and the progress view stays as it was.
            if (sid == null){
                LoginUtils.showDialog(ac.getActivity(),"登录提示","您尚未登录,请先登录",2);
                return;
            }
            jsonObject.put("sid", PreferencesUtils.getSID(ac.getActivity()));
            jsonObject.put("page", mPage);
            // Ten items per page; the callback treats a page of 10 or more items as a sign that
            // more may follow.
            jsonObject.put("perpage", "10");
            switch (couponIndex) {
                case 0:
                    jsonObject.put("command", "newCoupon");
                    jsonObject.put("money","-1");
                    break;
                case 1:
                    jsonObject.put("command", "usedList");
                    break;
                case 2:
                    jsonObject.put("command", "expiredList");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HackRequest().request(jsonObject.toString(), listCallBack, "http://203.0.113.10:80/user.php");
    }

    StringCallback listCallBack = new StringCallback() {
        // The retry keeps the current mPage, so a failed load-more asks for the same page again.
        @Override
        public void onError(Request request, Exception e) {
            progressActivity.showError("网络请求异常", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getData();
                }
            });
        }

        @Override
        public void onResponse(String response) {
            Response res = new Response(response,ac.getActivity());
            if (res.code > 0) {
                String content = null;
                try {
                    JSONObject jsonObject = new JSONObject(res.data);
                    if (couponIndex == 0) {
                        if (jsonObject.has("newCoupon")) {
                            content = jsonObject.getString("newCoupon");
                        }
                    } else if (couponIndex == 1) {
                        if (jsonObject.has("usedList")) {
                            content = jsonObject.getString("usedList");
                        }
                    } else if (couponIndex == 2) {
                        if (jsonObject.has("expiredList")) {
                            content = jsonObject.getString("expiredList");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ac.getActivity(), "数据转换异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<CouponResponse> tempList = null;
                // A first-page response replaces the earlier data, which is how pull-to-refresh
                // drops stale rows.
                if (mPage == 1) {
                    mData.clear();
                    listView.setRefreshSuccess("加载成功");
                }
                if (!TextUtils.isEmpty(content)) {
                    tempList = GsonUtils.jsonToList(content,
                            new TypeToken<List<CouponResponse>>() {}.getType());
                    if (tempList != null && tempList.size() > 0) {
                        mData.addAll(tempList);
                    } else if (mPage != 1) mPage--;
                }
                // Example: page 1 with 10 items keeps load-more on; page 2 with 4 items brings
                // mData to 14 and stops it. A missing key leaves tempList null, which also stops
                // it.
                if (tempList != null && tempList.size() >= 10) {
                    listView.startLoadMore();
                } else {
                    listView.stopLoadMore();
                }

                if (mData.size() > 0) {
                    // The adapter is created once, on the first non-empty result, and after that
                    // receives the whole mData on each response.
                    if (adapter == null) {
                        adapter = new CouponAdapter(ac.getActivity(),couponIndex);
                        listView.setAdapter(adapter);
                    }
                    adapter.refreshData(mData);
                    progressActivity.showContent();
                } else {
                    // Retrying from the empty view starts over from page 1.
                    progressActivity.showEmpty(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPage = 1;
                            getData();
                        }
                    });
                }
            } else if (res.code == -10) {
                progressActivity.showError("会话已过期,点击重新登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginUtils.toLogin(ac.getActivity(),2);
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
