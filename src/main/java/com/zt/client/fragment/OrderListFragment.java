/*
 * One tab of the order screen, selected by the "index" argument, with MyOrderModel owning the list
 * views and loading. Only the tab equal to OrderModel.currentPosition loads at creation; the
 * others load when a MyOrderRefresh arrives while they are shown. Between onCreateView and
 * onDestroyView it listens on the event bus for refresh, order-changed, driver-accepted and
 * row-button events, and shown() restricts most handling to the visible tab of the activity
 * OrderModel._this currently holds. Cancelling an order posts to the server and broadcasts refresh
 * events that reach whichever tab is shown.
 */
package com.zt.client.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.activity.HomeActivity;
import com.zt.client.activity.MarkOrderActivity;
import com.zt.client.activity.MyOrderActivity;
import com.zt.client.activity.PayActivity;
import com.zt.client.base.BaseFragment;
import com.zt.client.event.AdapterClickEvent;
import com.zt.client.event.DriverReceiptEvent;
import com.zt.client.event.ListViewStateEvent;
import com.zt.client.event.MyOrderRefresh;
import com.zt.client.event.RefreshEvent;
import com.zt.client.model.MyOrderModel;
import com.zt.client.model.OrderModel;
import com.zt.client.request.HackRequest;
import com.zt.client.response.Response;
import com.zt.client.utils.LoginUtils;
import com.zt.client.utils.PreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 我的订单的一页: 订单列表 (MyOrderModel), 以及列表按钮发出的取消、付款、评价
 */
public class OrderListFragment extends BaseFragment {
    private int index;
    private MyOrderModel model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if no arguments were set; a bundle without the key yields tab 0.
        index = getArguments().getInt("index");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_order, container, false);
        // A fresh model per view creation, so a recreated view is not bound to the old view's
        // widgets.
        model = new MyOrderModel();
        model.findViewByIds(view, this);
        model.init(getActivity(), index);
        // 其他页在被选中时(MyOrderRefresh)再加载
        if (index == OrderModel.currentPosition) {
            model.initData(index);
        }
        // Registered only after the model exists, because every handler ends in refresh(), which
        // uses it.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从"会话已过期"重新登录回来
        if (HomeActivity.ZIDONG_REFRESH && shown()) {
            // Cleared before refreshing so later resumes do not reload again.
            HomeActivity.ZIDONG_REFRESH = false;
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        // Matches the registration in onCreateView; without it the bus would keep calling handlers
        // whose model points at destroyed views.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 付款完成: 交给订单界面跳到已完成
        if (requestCode == MyOrderActivity.WX_PAY_RESULT && getActivity() instanceof MyOrderActivity) {
            ((MyOrderActivity) getActivity()).onActivityResult(requestCode, resultCode, data);
        }
    }

    /** 这一页是当前订单界面上正显示的一页(旧界面的页可能还未注销) */
    private boolean shown() {
        // Compares activity identity, so tabs left over from an earlier order screen fail even if
        // their index matches.
        return getActivity() == OrderModel._this.getAc() && index == OrderModel.currentPosition;
    }

    private void refresh() {
        model.init(getActivity(), index);
        model.initData(index);
    }

    @Subcriber
    public void onEventMain(MyOrderRefresh event) {
        if (event.refresh && shown()) {
            refresh();
        }
    }

    /**
     * 订单有变化(700): 来自的那一页刷新
     */
    @Subcriber
    public void onEventMain(RefreshEvent event) {
        // Checks the activity but not the current tab, so the tab that sent the change reloads
        // even when another tab is on screen.
        if (event.type == 700 && event.position == index && getActivity() == OrderModel._this.getAc()) {
            refresh();
            EventBus.getDefault().post(new ListViewStateEvent(ListViewStateEvent.PULLTOREFRESH));
        }
    }

    /**
     * 司机接单: 待取货刷新
     */
    @Subcriber
    public void onEventMain(DriverReceiptEvent event) {
        // Only tab 0 reloads when a driver takes an order.
        if (event.isReceipt() && index == 0 && shown()) {
            refresh();
        }
    }

    /**
     * 列表按钮: 2、4、6 取消, 3 付款(已确认收货), 5 评价
     */
    @Subcriber
    public void onEventMain(AdapterClickEvent event) {
        if (!shown()) {
            return;
        }
        // The -1 limit keeps trailing empty fields, so "12,5," splits into three values ["12",
        // "5", ""] and positions stay aligned.
        String[] values = event.passStr.split(",", -1);
        Bundle bundle = new Bundle();
        switch (event.type) {
            case 2:
            case 4:
            case 6:
                cancelOrder(values[0]);
                break;
            // Expects at least seven values: order id, total, way (must parse as an int), status,
            // driver id, order number and unfinished flag; the third value also goes in as
            // payTimeType. For "88,25.00,1,3,7,N1,0" way is 1.
            case 3:
                bundle.putString("order_id", values[0]);
                bundle.putString("totalMoney", values[1]);
                bundle.putInt("way", Integer.parseInt(values[2]));
                bundle.putString("payTimeType", values[2]);
                bundle.putString("orderStatus", values[3]);
                bundle.putString("driverId", values[4]);
                bundle.putString("orderNum", values[5]);
                bundle.putString("unfinisOrder", values[6]);
                // Started for a result so onActivityResult sees WX_PAY_RESULT and forwards it.
                startActivityForResult(PayActivity.class, bundle, MyOrderActivity.WX_PAY_RESULT);
                break;
            // Expects three values: order id, driver id and order number.
            case 5:
                bundle.putString("order_id", values[0]);
                bundle.putString("driverId", values[1]);
                bundle.putString("orderNum", values[2]);
                startActivity(MarkOrderActivity.class, bundle);
                break;
        }
    }

    private void cancelOrder(String orderId) {
        String sid = PreferencesUtils.getSID(getActivity());
        // Without a stored session id only the login dialog is shown and no request is sent.
        if (sid == null) {
            LoginUtils.showDialog(getActivity(), "登录提示", "您尚未登录,请先登录", 2);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "cancelOrder");
            jsonObject.put("sid", sid);
            jsonObject.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 取消后订单界面可能已重开, 回调里不再用这个界面
        final Context context = getActivity().getApplicationContext();
        new HackRequest().request(jsonObject.toString(), new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, "网络请求异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Response res = new Response(response, context);
                // A positive code means cancelled: the refresh reloads the visible tab and the
                // pull-to-refresh event updates the list state. Code -10 only shows a toast; other
                // codes show the server message.
                if (res.code > 0) {
                    Toast.makeText(context, res.msg, Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new MyOrderRefresh(true));
                    EventBus.getDefault().post(new ListViewStateEvent(ListViewStateEvent.PULLTOREFRESH));
                } else if (res.code == -10) {
                    Toast.makeText(context, "会话已过期,请重新登录", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, res.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, "http://203.0.113.10:80/user.php");
    }
}
