/*
 * Drives a paged order list inside a fragment: it binds a progress container and a pull-to-refresh
 * list, sends an orderList request for one status tab, and merges each returned page into the
 * adapter. Refresh and load-more both set the shared page counter `current` and the `isFresh`
 * flag, then call `initData`. The single `listCallBack` reads those same fields to decide whether
 * to replace or append the rows. `findViewByIds` must run before `init`, and `init` before
 * `initData`, because the later calls use the fragment and views stored by the first.
 */
package com.zt.client.model;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.activity.MyOrderActivity;
import com.zt.client.activity.OrderDetailActivity;
import com.zt.client.adapter.MyOrderAdapter;
import com.zt.client.base.BaseFragment;
import com.zt.client.base.widget.ProgressActivity;
import com.zt.client.event.ListViewStateEvent;
import com.zt.client.request.HackRequest;
import com.zt.client.response.OrderResponse;
import com.zt.client.response.Response;
import com.zt.client.utils.GsonUtils;
import com.zt.client.utils.LoginUtils;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.utils.SystemUtils;
import com.zt.client.widget.ZrcListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class MyOrderModel {

    private ProgressActivity progressActivity;
    private BaseFragment fragment;
    public ZrcListView listView;
    private MyOrderAdapter adapter;
    /**
     * One-based page number sent as "page"; refresh and every retry reset it to 1, load-more adds
     * 1.
     */
    private int current = 1;
    /**
     * 1 means the next response replaces the list, 0 means it is appended to the rows already
     * held.
     */
    private int isFresh;
    /**
     * Static, so every instance shares it; it is copied from `OrderModel.currentPosition` each
     * time a row is tapped.
     */
    public static int currentPosition;
    /**
     * All rows loaded so far across pages; null until the first page with an orderList arrives,
     * and indexed by list position on tap.
     */
    private List<OrderResponse> orderResponseses;
    /**
     * Tab index kept so refresh, load-more and retry buttons request the same tab again.
     */
    private int index;

    private OrderModel orderModel = new OrderModel();

    public void findViewByIds(View v, BaseFragment fragment) {
        this.fragment = fragment;
        progressActivity = (ProgressActivity) v.findViewById(R.id.myorder_progressActivity);
        listView = (ZrcListView) v.findViewById(R.id.loadMoreView);
    }

    /**
     * Resets paging to page 1 in replace mode, wires tap, refresh and load-more listeners, then
     * shows the loading state until the first response.
     */
    public void init(Activity activity, final int index) {
        isFresh = 1;
        current = 1;
        SystemUtils.initListView(fragment.getActivity(), listView);
        listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // The tapped position indexes straight into the accumulated rows, so list rows
                // must stay in the same order as `orderResponseses`.
                OrderResponse data = orderResponseses.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("order_id", data.id);
                // Status is the tab index plus one; for example tab 2 gives status 3, the only
                // case started for a result with `WX_PAY_RESULT`, so that result returns to the
                // fragment.
                bundle.putInt("order_status", index + 1);
                bundle.putInt("currentPosition", OrderModel.currentPosition);
                currentPosition = OrderModel.currentPosition;
                if (3 == index + 1) {
                    fragment.startActivityForResult(OrderDetailActivity.class, bundle, MyOrderActivity.WX_PAY_RESULT);
                } else {
                    fragment.startActivity(OrderDetailActivity.class, bundle);
                }
            }
        });

        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
                // After the refresh request is sent, a `ListViewStateEvent` carrying 1 is posted
                // on the default EventBus for any subscriber.
                EventBus.getDefault().post(new ListViewStateEvent(1));
            }
        });

        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        progressActivity.showLoading();
    }

    /**
     * An argument of -1 keeps the stored tab, but the switch below reads the argument itself, so a
     * -1 call sends no oType field.
     */
    public void initData(int index) {
        System.out.println("initDat");
        System.out.println("订单ID:" + index);
        if (index != -1) {
            this.index = index;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "orderList");
            String sid = PreferencesUtils.getSID(fragment.getActivity());
            // Without a session id a login dialog is shown and no request is made, so the progress
            // view keeps its current state.
            if (sid == null) {
                LoginUtils.showDialog(fragment.getActivity(), "登录提示", "您尚未登录,请先登录", 2);
                return;
            }
            jsonObject.put("sid", PreferencesUtils.getSID(fragment.getActivity()));
            // Tabs 0 to 4 map to oType "1" to "5"; any other value leaves oType out of the
            // request.
            switch (index) {
                case 0:
                    jsonObject.put("oType", "1");
                    break;
                case 1:
                    jsonObject.put("oType", "2");
                    break;
                case 2:
                    jsonObject.put("oType", "3");
                    break;
                case 3:
                    jsonObject.put("oType", "4");
                    break;
                case 4:
                    jsonObject.put("oType", "5");
                    break;
            }
            jsonObject.put("page", current + "");
            // Page size is fixed at 10, which the callback's size checks rely on to detect the
            // last page.
            jsonObject.put("perpage", "10");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(fragment.getActivity(), "数据转换异常", Toast.LENGTH_SHORT).show();
        }
        // Sent even after a `JSONException`, carrying whatever fields were put before the failure.
        new HackRequest().request(jsonObject.toString(), listCallBack, "http://203.0.113.1:80/user.php");
    }

    private void loadMore() {
        isFresh = 0;
        current++;
        initData(index);
    }

    private void refresh() {
        isFresh = 1;
        current = 1;
        initData(index);
    }

    /**
     * Shared by every list request, so it handles refresh, load-more and retry responses alike,
     * using the fields as they are when the response arrives.
     */
    StringCallback listCallBack = new StringCallback() {

        @Override
        public void onError(Request request, Exception e) {
            // The retry button re-requests with the current page and mode unchanged.
            progressActivity.showError("网络请求异常", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData(index);
                }
            });
        }

        @Override
        public void onResponse(String response) {
            Response res = new Response(response, fragment.getActivity());
            // A positive code is success, -10 is an expired session, and any other code shows the
            // server message with a retry from page 1.
            if (res.code > 0) {
                String content = null;
                try {
                    JSONObject jsonObject = new JSONObject(res.data);
                    if (orderResponseses != null) {
                        // Rows already held in a full multiple of 10 plus a reply without
                        // orderList is read as the end of paging; for example 20 rows and an empty
                        // page 3 stop load-more and keep the existing content.
                        if (orderResponseses.size() > 0 && orderResponseses.size() % 10 == 0 && !jsonObject.has("orderList")) {
                            listView.stopLoadMore();
                            return;
                        }
                    }
                    if (jsonObject.has("orderList")) {
                        content = jsonObject.getString("orderList");
                    } else {
                        // In this branch `content` stays null, so the null check below shows the
                        // empty state again.
                        progressActivity.showEmpty(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                progressActivity.showLoading();
                                current = 1;
                                isFresh = 1;
                                initData(index);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(fragment.getActivity(), "数据转换异常", Toast.LENGTH_SHORT).show();
                }
                if (content == null) {
                    progressActivity.showEmpty(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            progressActivity.showLoading();
                            current = 1;
                            isFresh = 1;
                            initData(index);
                        }
                    });
                } else {
                    List<OrderResponse> orderResponses = GsonUtils.jsonToList(content, new TypeToken<List<OrderResponse>>() {
                    }.getType());
                    // Refresh replaces the whole list; load-more appends, and a null page appends
                    // nothing and leaves load-more unfinished.
                    if (isFresh == 1) {
                        orderResponseses = orderResponses;
                        listView.setRefreshSuccess("加载成功");
                        listView.startLoadMore();
                    } else {
                        if (orderResponses != null) {
                            orderResponseses.addAll(orderResponses);
                            adapter.notifyDataSetChanged();
                            listView.setLoadMoreSuccess();
                        }
                    }
                    // A short page ends paging; for example 7 rows on page 2 stop further
                    // load-more.
                    if (orderResponses == null || orderResponses.size() < 10) {
                        listView.stopLoadMore();
                    }
                    if (orderResponseses == null || orderResponseses.size() == 0) {
                        progressActivity.showEmpty(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isFresh = 1;
                                current = 1;
                                initData(index);
                            }
                        });
                    } else {
                        // The adapter is created only when the first non-empty result arrives.
                        if (adapter == null) {
                            adapter = new MyOrderAdapter(fragment.getActivity());
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                        // The full accumulated list is handed over with the status value, tab
                        // index plus one.
                        adapter.refreshList(orderResponseses, index + 1);
                        progressActivity.showContent();
                    }
                }
            } else if (res.code == -10) {
                // An expired session shows an error whose button opens the login flow.
                progressActivity.showError("会话已过期,点击重新登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginUtils.toLogin(fragment.getActivity(), 3);
                    }
                });
            } else {
                progressActivity.showError(res.msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        current = 1;
                        isFresh = 1;
                        initData(index);
                    }
                });
            }
        }
    };

}
