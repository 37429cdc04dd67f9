/*
 * Binds each OrderResponse in the list to an order-history row. It picks the status label, the
 * time line and the set of bottom buttons from three things: the numeric order status, the
 * abnormal-reason id, and the list type oType stored by refreshList. Rows are recycled through a
 * ViewHolder kept in the view tag, so each branch clears and refills the bottom button bar rather
 * than adding to it. A button click either opens another screen (re-order or change driver), shows
 * a confirm or refusal dialog, or posts an AdapterClickEvent on the default EventBus with a
 * numeric code and comma-joined order fields for the hosting screen to act on. The payment button
 * calls confirmOnCar, which sends an affirmPickGoods command with the stored session id and, on a
 * positive server code, posts another event carrying the order's payment details.
 */
package com.zt.client.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.activity.ChangeTheDriverActivity;
import com.zt.client.activity.MyOrderActivity;
import com.zt.client.activity.ReOrderActivity;
import com.zt.client.base.BaseActivity;
import com.zt.client.base.CyBaseAdapter;
import com.zt.client.event.AdapterClickEvent;
import com.zt.client.model.OrderModel;
import com.zt.client.request.HackRequest;
import com.zt.client.response.OrderResponse;
import com.zt.client.response.Response;
import com.zt.client.utils.DateUtils;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.utils.StringUtils;
import com.zt.client.view.CallDialog;
import com.zt.client.view.OrderCancelDialog;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * List adapter over OrderResponse rows; dataList and inflater come from CyBaseAdapter, and
 * refreshList replaces the list as a whole.
 */
public class MyOrderAdapter extends CyBaseAdapter<OrderResponse> {

    /**
     * List type passed to refreshList. getView branches on it, and the click listeners read it
     * again when tapped, so a later refresh also changes how already-bound buttons behave.
     */
    private int oType;
    /**
     * Context given to the constructor. The re-order jumps cast it to Activity, so the adapter
     * must be built with an Activity context or those taps throw ClassCastException.
     */
    private Context ctx;
    private BaseActivity ac;

    private OrderResponse orderResponse = null;

    private OrderModel model;

    /**
     * Caches the row's child views so a recycled convertView is rebound without repeating
     * findViewById; it is stored with setTag when the row is first inflated.
     */
    class ViewHolder {
        LinearLayout rootView;
        TextView startView;
        TextView endView;
        TextView timeView;
        TextView statusView;
        LinearLayout bottomLayout;
        TextView tvYueTime;
    }

    public MyOrderAdapter(Context context) {
        super(context);
        ctx = context;
    }

    /**
     * 刷新列表
     *
     * @param dataList:数据源
     * @param oType：订单日志类型
     */
    public void refreshList(List<OrderResponse> dataList, int oType) {
        // The list and the type are both stored before refreshData runs, because getView reads
        // both fields for every row it binds.
        this.dataList = dataList;
        this.oType = oType;
        super.refreshData(dataList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declared final so the click listeners created below capture this row's order. A null
        // entry skips all binding, and a recycled view is then returned showing whatever it held
        // before.
        final OrderResponse data = dataList.get(position);
        ViewHolder holder = new ViewHolder();
        // Only a new row is inflated and has its views looked up; a recycled one already carries
        // its holder in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_myorder, parent, false);
            holder.rootView = (LinearLayout) convertView.findViewById(R.id.order_linear_root);
            holder.startView = (TextView) convertView.findViewById(R.id.adapter_start_text);
            holder.endView = (TextView) convertView.findViewById(R.id.adapter_end_text);
            holder.timeView = (TextView) convertView.findViewById(R.id.adapter_claim_time);
            holder.statusView = (TextView) convertView.findViewById(R.id.adapter_order_status_text);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.adapter_bottom_layout);
            holder.tvYueTime = (TextView) convertView.findViewById(R.id.item_tv_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (data != null) {
            // Status binding runs only when orderStatus is non-empty. The value must then be a
            // decimal integer string, because Integer.parseInt throws on anything else.
            if (data.orderStatus != null && !StringUtils.isEmpty(data.orderStatus)) {
                int orderStatus = Integer.parseInt(data.orderStatus);
                // A null or empty exceptionReasonId counts as 0, which matches none of the
                // abnormal ids 1, 2 and 5 tested in the cases below.
                int extId = Integer.parseInt(TextUtils.isEmpty(data.exceptionReasonId) ? "0" : data.exceptionReasonId);
                // The extra time view is shown only for status 9 and hidden for every other
                // status, so a recycled row never keeps it from an earlier order.
                if (orderStatus == 9) {
                    holder.tvYueTime.setVisibility(View.VISIBLE);
                } else {
                    holder.tvYueTime.setVisibility(View.GONE);
                }
                // Each case sets the status label and time line and rebuilds bottomLayout.
                // removeAllViews always comes before addView so a recycled row does not collect
                // buttons left over from earlier bindings.
                switch (orderStatus) {
                    case 0:// 待结算
                        if (oType == 3) {
                            // 异常状态
                            if (extId == 1 || extId == 2 || extId == 5) {
                                // Abnormal ids get a two-colour label. In this 8-character string,
                                // span 0 to 3 greys the 3-character status and span 3 to 8 reds
                                // the space plus the 4-character abnormal tag. Every status word
                                // used this way is 3 characters, so the same offsets fit each
                                // case.
                                String str = "待结算 异常订单";
                                SpannableStringBuilder style = new SpannableStringBuilder(str);
                                style.setSpan(new ForegroundColorSpan(context.getResources()
                                        .getColor(R.color.darker_gray)), 0, 3,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                style.setSpan(new ForegroundColorSpan(Color.RED), 3, 8,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                holder.statusView.setText(style);
                            } else {
                                holder.statusView.setText("待结算");

                                // A non-abnormal pending-settlement order in list type 3 gets the
                                // settlement bar with its first button hidden and its second
                                // labelled for settling.
                                View view1 = inflater.inflate(R.layout.layout_jiesuan, null);
                                holder.bottomLayout.removeAllViews();
                                holder.bottomLayout.addView(view1);

                                TextView btn1 = (TextView) view1.findViewById(R.id.jiesuan1);
                                btn1.setVisibility(View.GONE);
                                TextView btn2 = (TextView) view1.findViewById(R.id.jiesuan2);
                                btn2.setText("去结算");
                            }

                            if (data.totalMoney != null) {
                                holder.timeView.setText("待付金额：" + data.totalMoney);
                            }
                            holder.timeView.setText("送达时间:" + data.leadTime);

                            holder.bottomLayout.setVisibility(View.VISIBLE);
                        } else if (oType == 1) {

                            // List type 1 shows the order as waiting for assignment, with a cancel
                            // button. The waiting text is set only when totalMoney is present.
                            holder.statusView.setText("待分配");

                            if (data.totalMoney != null) {
                                holder.timeView.setText("等候客服人员分配");
                            }

                            View view1 = inflater.inflate(R.layout.layout_jiesuan, null);
                            holder.bottomLayout.removeAllViews();
                            holder.bottomLayout.addView(view1);

                            TextView btn1 = (TextView) view1.findViewById(R.id.jiesuan1);
                            btn1.setText("联系客服");
                            TextView btn2 = (TextView) view1.findViewById(R.id.jiesuan2);
                            // Inside this oType 1 branch the test always holds, so the
                            // customer-service button is hidden and only the cancel button is
                            // visible.
                            if (oType == 1) {
                                btn1.setVisibility(View.GONE);
                            }
                            btn2.setText("取消");
                            holder.bottomLayout.setVisibility(View.VISIBLE);

                            //客服电话
                            btn1.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CallDialog dialog = new CallDialog(ac);
                                    dialog.show();
                                }
                            });
                            //取消订单
                            btn2.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancellation is handed to the EventBus subscriber: code 6
                                    // with the order id for list type 1, code 4 otherwise. The
                                    // adapter itself changes no data.
                                    if (oType == 1) {
                                        EventBus.getDefault().post(new AdapterClickEvent(6, data.id));
                                    } else {
                                        EventBus.getDefault().post(new AdapterClickEvent(4, data.id));
                                    }
                                }
                            });
                        }
                        break;
                    case 1:// 已完成
                        // A null or empty hasGrade counts as 0. Values 1 and 2 get a single
                        // re-order button; any other value gets the two-button bar governed by the
                        // 24-hour rule.
                        int hasGrade = Integer.parseInt(TextUtils.isEmpty(data.hasGrade) ? "0" : data.hasGrade);
                        if (hasGrade == 1 || hasGrade == 2) {
                            if (extId == 1 || extId == 2 || extId == 5) {
                                String str = "已完成 异常订单";
                                SpannableStringBuilder style = new SpannableStringBuilder(str);
                                style.setSpan(new ForegroundColorSpan(context.getResources()
                                        .getColor(R.color.darker_gray)), 0, 3,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                style.setSpan(new ForegroundColorSpan(Color.RED), 3, 8,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                holder.statusView.setText(style);
                            } else {
                                holder.statusView.setText("已完成");
                            }

                            if (data.leadTime != null) {
                                holder.timeView.setText("送达时间：" + data.leadTime);
                            }

                            holder.bottomLayout.setVisibility(View.VISIBLE);
                            // One-button bar whose only action opens ReOrderActivity with this
                            // order as the serialized orderData extra.
                            View view1 = inflater.inflate(R.layout.layout_quhuo, null);
                            holder.bottomLayout.removeAllViews();
                            holder.bottomLayout.addView(view1);
                            TextView btn1 = (TextView) view1.findViewById(R.id.qu_huo_text);
                            btn1.setText("再次下单");
                            btn1.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    // The order travels as a Serializable under orderData inside
                                    // the bundle, and jumpActivityWithBundle in turn nests that
                                    // bundle under the data extra.
                                    bundle.putSerializable("orderData", data);
                                    jumpActivityWithBundle((Activity) ctx, ReOrderActivity.class, bundle);
                                }
                            });
                        } else {
                            // 异常订单
                            if (extId == 1 || extId == 2 || extId == 5) {
                                String str = "已完成 异常订单";
                                SpannableStringBuilder style = new SpannableStringBuilder(str);
                                style.setSpan(new ForegroundColorSpan(context.getResources()
                                        .getColor(R.color.darker_gray)), 0, 3,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                style.setSpan(new ForegroundColorSpan(Color.RED), 3, 8,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                holder.statusView.setText(style);
                            } else {
                                holder.statusView.setText("已完成");
                            }

                            if (data.leadTime != null) {
                                holder.timeView.setText("送达时间：" + data.leadTime);
                            }

                            holder.bottomLayout.setVisibility(View.VISIBLE);
                            View view1 = inflater.inflate(R.layout.layout_quhuo, null);

                            // Two-button bar: view1 is added before view2, which fixes their order
                            // in bottomLayout.
                            View view2 = inflater.inflate(R.layout.layout_quhuo_left, null);
                            holder.bottomLayout.removeAllViews();
                            holder.bottomLayout.addView(view1);
                            holder.bottomLayout.addView(view2);
                            TextView btn1 = (TextView) view1.findViewById(R.id.qu_huo_text);
                            TextView btn2 = (TextView) view2.findViewById(R.id.left_qu_huo_text);
                            // List type 1 turns the first button into cancel and leaves the second
                            // with its layout text. Other types use the first button for rating
                            // and the second for re-ordering.
                            if (oType == 1) {
                                btn1.setText("取消");
                            } else {
                                btn1.setText("立即评价");
                                btn2.setText("再次下单");
                            }

                            try {
                                // 判断时间是否大于24小时
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                // leadTime must match yyyy-MM-dd HH:mm:ss. A null or differently
                                // formatted value throws, the catch only logs it, and both buttons
                                // keep their inflated visibility.
                                long time1 = sdf.parse(data.leadTime).getTime();

                                long currentTime = DateUtils.getCurrentTimeMS();

                                long countTime = currentTime - time1;

                                // Once 24 or more hours have passed since leadTime, as
                                // DateUtils.msToHours reports, the first button becomes INVISIBLE
                                // and still takes its space in the bar. For example, a leadTime of
                                // 10:00 yesterday read at 11:00 today gives 25 hours and hides it;
                                // read at 09:00 today it gives 23 and both stay.
                                if (DateUtils.msToHours(countTime) >= 24) {
                                    holder.bottomLayout.setVisibility(View.VISIBLE);
                                    btn1.setVisibility(View.INVISIBLE);
                                    btn2.setVisibility(View.VISIBLE);
                                } else {
                                    holder.bottomLayout.setVisibility(View.VISIBLE);
                                    btn2.setVisibility(View.VISIBLE);
                                    btn1.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            btn2.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("orderData", data);
                                    jumpActivityWithBundle((Activity) ctx, ReOrderActivity.class, bundle);
                                }
                            });
                            btn1.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Posts code 6 with the id for list type 1. Otherwise it posts
                                    // code 5 with id, driverId and orderNum joined by commas, e.g.
                                    // 88,7,A100, which the subscriber must split in that order.
                                    if (oType == 1) {
                                        EventBus.getDefault().post(new AdapterClickEvent(6, data.id));
                                    } else {
                                        EventBus.getDefault().post(new AdapterClickEvent(5, data.id + "," + data.driverId + "," + data.orderNum));
                                    }
                                }
                            });
                            holder.bottomLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Status 3 uses the same abnormal label split as the other statuses, followed
                    // by a two-button bar for changing the driver and cancelling.
                    case 3:// 待取货
                        // 异常状态/////////////////////////////////////////////////////
                        if (extId == 1 || extId == 2 || extId == 5) {
                            String str = "待取货 异常订单";
                            SpannableStringBuilder style = new SpannableStringBuilder(str);
                            style.setSpan(new ForegroundColorSpan(context.getResources()
                                    .getColor(R.color.darker_gray)), 0, 3,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            style.setSpan(new ForegroundColorSpan(Color.RED), 3, 8,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.statusView.setText(style);
                        } else {
                            holder.statusView.setText("待取货");
                        }

                        if (data.callTime != null && data.callTime.equals("0000-00-00 00:00:00")) {
                            holder.timeView.setText("取货时间：2-4小时");
                        } else if (data.takersTime != null) {
                            holder.timeView.setText("取货时间：" + data.takersTime);
                        }
                        holder.timeView.setText("取货时间：" + data.takersTime);
                        // Both buttons are added and shown for every list type. Only list type 1
                        // relabels them, so other types keep the layout texts but still get the
                        // same listeners.
                        View view1 = inflater.inflate(R.layout.layout_quhuo, null);

                        View view2 = inflater.inflate(R.layout.layout_quhuo_left, null);
                        holder.bottomLayout.removeAllViews();
                        holder.bottomLayout.addView(view1);
                        holder.bottomLayout.addView(view2);
                        holder.bottomLayout.setVisibility(View.VISIBLE);

                        TextView tx_btn1 = (TextView) view1.findViewById(R.id.qu_huo_text);
                        TextView tx_btn2 = (TextView) view2.findViewById(R.id.left_qu_huo_text);
                        if (oType == 1) {
                            tx_btn1.setText("更换司机");
                            tx_btn2.setText("取消");
                        }

                        tx_btn1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens ChangeTheDriverActivity with the order id and order
                                // number. It is started from the static MyOrderActivity.instance,
                                // which must be non-null when the button is tapped.
                                Intent intent = new Intent(context, ChangeTheDriverActivity.class);
                                intent.putExtra("orderId", data.id);
                                intent.putExtra("orderNum", data.orderNum);
                                MyOrderActivity.instance.startActivity(intent);
                            }
                        });
                        tx_btn2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (oType == 1) {
                                    // The 5-minute rule applies only for list type 1 when
                                    // OrderModel.currentPosition is 0. Every other path posts code
                                    // 2 with the id at once, without any dialog.
                                    if (OrderModel.currentPosition == 0) {
                                        try {
                                            // 判断司机接单是否超过5分钟
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                            // takersTime must parse as yyyy-MM-dd HH:mm:ss. If it
                                            // is null or malformed, the exception is only logged
                                            // and no dialog appears at all.
                                            long time1 = sdf.parse(data.takersTime).getTime();

                                            long currentTime = DateUtils.getCurrentTimeMS();

                                            long countTime = currentTime - time1;

                                            // Five or more minutes since takersTime, as
                                            // DateUtils.msToMinutes reports, shows a refusal
                                            // dialog instead of the confirm prompt. For example,
                                            // an order taken at 12:00 and tapped at 12:06 gives 6
                                            // minutes and is refused; tapped at 12:03, it reaches
                                            // the confirm prompt.
                                            if (DateUtils.msToMinutes(countTime) >= 5) {
                                                OrderCancelDialog dialog = new OrderCancelDialog(MyOrderActivity.instance, "司机接单时间超过5分钟,不可取消");
                                                dialog.show();
                                            } else {
                                                //取消订单提示信息
                                                AlertDialog alert = new AlertDialog.Builder(context)
                                                        .setTitle("提示")
                                                        .setMessage("确定取消此订单吗?")
                                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                if (oType == 1) {
                                                                    EventBus.getDefault().post(new AdapterClickEvent(6, data.id));
                                                                    // After code 6 is posted, the activity returned by
                                                                    // OrderModel._this is finished and relaunched with
                                                                    // its own intent, rebuilding that screen.
                                                                    // OrderModel._this must be set by the time the user
                                                                    // confirms.
                                                                    BaseActivity orderAc = OrderModel._this.getAc();
                                                                    orderAc.finish();
                                                                    orderAc.startActivity(orderAc.getIntent());
                                                                } else {
                                                                    EventBus.getDefault().post(new AdapterClickEvent(2, data.id));
                                                                }
                                                            }
                                                        })
                                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // The negative button only dismisses the prompt; no
                                                                // event is posted and the order is left as it was.
                                                                dialog.cancel();
                                                            }
                                                        })
                                                        .create();
                                                alert.show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        EventBus.getDefault().post(new AdapterClickEvent(2, data.id));
                                    }
                                } else {
                                    EventBus.getDefault().post(new AdapterClickEvent(2, data.id));
                                }
                            }
                        });

                        break;
                    case 4:// 待收货
                        // Status 4 uses the abnormal label split, then shows pickupTime on the
                        // time line when it is present.
                        if (extId == 1 || extId == 2 || extId == 5) {
                            String str = "待收货 异常订单";
                            SpannableStringBuilder style = new SpannableStringBuilder(str);
                            style.setSpan(new ForegroundColorSpan(context.getResources()
                                    .getColor(R.color.darker_gray)), 0, 3,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            style.setSpan(new ForegroundColorSpan(Color.RED), 3, 8,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.statusView.setText(style);
                        } else {
                            holder.statusView.setText("待收货");
                        }

                        if (data.pickupTime != null) {
                            holder.timeView.setText("收货时间：" + data.pickupTime);
                        }
                        // The pay button appears only when payTimeType is "1" and settle is "0".
                        // Calling equals on the literal makes a null field fail the test rather
                        // than throw, and any other combination hides the bar.
                        if ("1".equals(data.payTimeType) && "0".equals(data.settle)) {
                            View view3 = inflater.inflate(R.layout.layout_quhuo, null);
                            holder.bottomLayout.removeAllViews();
                            holder.bottomLayout.addView(view3);
                            TextView btn3 = (TextView) view3.findViewById(R.id.qu_huo_text);
                            btn3.setText("付款");
                            btn3.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Payment goes through confirmOnCar with both the position and
                                    // the bound order, since the request reads the id and payment
                                    // type from dataList by position.
                                    confirmOnCar(position, data);
                                }
                            });
                            holder.bottomLayout.setVisibility(View.VISIBLE);
                        } else {
                            holder.bottomLayout.setVisibility(View.GONE);
                        }
                        break;
                    case 6:// 已关闭
                        holder.statusView.setText("已关闭");

                        if (data.updateTime != null) {
                            holder.timeView.setText("关闭时间：" + data.updateTime);
                        }
                        // Closed orders offer no actions, so the bar is hidden and any buttons
                        // left from a recycled binding stay out of view.
                        holder.bottomLayout.setVisibility(View.GONE);
                        break;
                    case 7:// 已取消
                        holder.statusView.setText("已取消");
                        // The cancellation reason replaces the time line. An empty string is set
                        // otherwise, so a recycled row does not show an older order's text.
                        if (data.exceptionReason != null && !StringUtils.isEmpty(data.exceptionReason)) {
                            holder.timeView.setText(data.exceptionReason);
                        } else {
                            holder.timeView.setText("");
                        }

                        View view3 = inflater.inflate(R.layout.layout_quhuo, null);
                        holder.bottomLayout.removeAllViews();
                        holder.bottomLayout.addView(view3);
                        TextView btn3 = (TextView) view3.findViewById(R.id.qu_huo_text);
                        // A cancelled order offers a single button that opens ReOrderActivity with
                        // this order, the same way as the re-order buttons above.
                        btn3.setText("重新下单");
                        btn3.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("orderData", data);
                                jumpActivityWithBundle((Activity) ctx, ReOrderActivity.class, bundle);
                            }
                        });
                        holder.bottomLayout.setVisibility(View.VISIBLE);
                        break;
                    case 9:// 未接单
                        holder.statusView.setText("未接单");
                        // Orders not yet taken show their creation time; the extra time view made
                        // visible earlier belongs only to this status.
                        holder.timeView.setText("订单创建时间:" + data.createTime);
                        if (data.callTime != null && data.callTime.equals("0000-00-00 00:00:00")) {
                        } else if (data.takersTime != null) {
                        }

                        View view4 = inflater.inflate(R.layout.layout_quhuo, null);
                        holder.bottomLayout.removeAllViews();
                        holder.bottomLayout.addView(view4);
                        TextView btn4 = (TextView) view4.findViewById(R.id.qu_huo_text);
                        // Only list type 1 relabels the button as cancel; whatever its label, a
                        // tap opens the same confirm dialog.
                        if (oType == 1) {
                            btn4.setText("取消");
                        }
                        holder.bottomLayout.setVisibility(View.VISIBLE);

                        //取消
                        btn4.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AlertDialog alert = new AlertDialog.Builder(context)
                                        .setTitle("提示")
                                        .setMessage("确定取消此订单吗?")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Confirming posts code 6 and relaunches the order
                                                // screen for list type 1, or posts code 2 for other
                                                // types.
                                                if (oType == 1) {
                                                    EventBus.getDefault().post(new AdapterClickEvent(6, data.id));
                                                    BaseActivity orderAc = OrderModel._this.getAc();
                                                    orderAc.finish();
                                                    orderAc.startActivity(orderAc.getIntent());
                                                } else {
                                                    EventBus.getDefault().post(new AdapterClickEvent(2, data.id));
                                                }
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        })
                                        .create();
                                alert.show();
                            }
                        });
                        break;
                    // Status 15 is bound like status 3: the same abnormal label split, two-button
                    // bar, driver change and 5-minute cancel rule.
                    case 15:// 待取货
                        // 异常状态/////////////////////////////////////////////////////
                        if (extId == 1 || extId == 2 || extId == 5) {
                            String str = "待取货 异常订单";
                            SpannableStringBuilder style = new SpannableStringBuilder(str);
                            style.setSpan(new ForegroundColorSpan(context.getResources()
                                    .getColor(R.color.darker_gray)), 0, 3,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            style.setSpan(new ForegroundColorSpan(Color.RED), 3, 8,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.statusView.setText(style);
                        } else {
                            holder.statusView.setText("待取货");
                        }

                        // A callTime equal to this zero timestamp string shows a fixed 2-4 hour
                        // pickup window instead of a clock time; otherwise takersTime is shown if
                        // it is present.
                        if (data.callTime != null && data.callTime.equals("0000-00-00 00:00:00")) {
                            holder.timeView.setText("取货时间：2-4小时");
                        } else if (data.takersTime != null) {
                            holder.timeView.setText("取货时间：" + data.takersTime);
                        }
                        View quhuo_view = inflater.inflate(R.layout.layout_quhuo, null);
                        View quhuo_left_view = inflater.inflate(R.layout.layout_quhuo_left, null);
                        holder.bottomLayout.removeAllViews();
                        holder.bottomLayout.addView(quhuo_view);
                        holder.bottomLayout.addView(quhuo_left_view);
                        holder.bottomLayout.setVisibility(View.VISIBLE);

                        TextView quhuo_tx_btn1 = (TextView) quhuo_view.findViewById(R.id.qu_huo_text);
                        TextView quhuo_left_tx_btn2 = (TextView) quhuo_left_view.findViewById(R.id.left_qu_huo_text);
                        if (oType == 1) {
                            quhuo_tx_btn1.setText("更换司机");
                            quhuo_left_tx_btn2.setText("取消");
                        }

                        quhuo_tx_btn1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, ChangeTheDriverActivity.class);
                                intent.putExtra("orderId", data.id);
                                intent.putExtra("orderNum", data.orderNum);
                                MyOrderActivity.instance.startActivity(intent);
                            }
                        });
                        quhuo_left_tx_btn2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (oType == 1) {
                                    if (OrderModel.currentPosition == 0) {
                                        try {
                                            // 判断司机接单是否超过5分钟
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                            // Same takersTime parse and 5-minute check as status
                                            // 3; a parse failure is logged and shows nothing.
                                            long time1 = sdf.parse(data.takersTime).getTime();

                                            long currentTime = DateUtils.getCurrentTimeMS();

                                            long countTime = currentTime - time1;

                                            if (DateUtils.msToMinutes(countTime) >= 5) {
                                                OrderCancelDialog dialog = new OrderCancelDialog(MyOrderActivity.instance, "司机接单时间超过5分钟,不可取消");
                                                dialog.show();
                                            } else {
                                                //取消订单提示信息
                                                AlertDialog alert = new AlertDialog.Builder(context)
                                                        .setTitle("提示")
                                                        .setMessage("确定取消此订单吗?")
                                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                if (oType == 1) {
                                                                    EventBus.getDefault().post(new AdapterClickEvent(6, data.id));
                                                                    BaseActivity orderAc = OrderModel._this.getAc();
                                                                    orderAc.finish();
                                                                    orderAc.startActivity(orderAc.getIntent());
                                                                } else {
                                                                    EventBus.getDefault().post(new AdapterClickEvent(2, data.id));
                                                                }
                                                            }
                                                        })
                                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.cancel();
                                                            }
                                                        })
                                                        .create();
                                                alert.show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        EventBus.getDefault().post(new AdapterClickEvent(2, data.id));
                                    }
                                } else {
                                    EventBus.getDefault().post(new AdapterClickEvent(2, data.id));
                                }
                            }
                        });

                        break;
                    // Unknown statuses clear both texts and hide the bar, so a recycled row
                    // carries nothing over from its earlier order.
                    default:
                        holder.statusView.setText("");
                        holder.timeView.setText("");
                        holder.bottomLayout.setVisibility(View.GONE);
                        break;
                }
            }
            //发货地址
            holder.startView.setText(data.deliverAddr);
            //收货地址
            String addressEndStr = data.receiptAddr.replace("\\n", "\n");
            // receiptAddr must be non-null, since replace is called on it. Each two-character
            // sequence of a backslash followed by n in the data becomes a real line break, so the
            // address A, backslash, n, B is shown on two lines.
            holder.endView.setText(addressEndStr);

        }
        return convertView;
    }

    //页面跳转
    public void jumpActivityWithBundle(Activity activity, Class clz, Bundle bundle) {
        // Wraps the caller's bundle as a single extra named data, so the target activity must read
        // that bundle first and then its own keys such as orderData.
        Intent intent = new Intent(activity, clz);
        intent.putExtra("data", bundle);
        activity.startActivity(intent);
    }

    //付款
    private void confirmOnCar(final int position, final OrderResponse data) {
        // Callback for the payment request. onError has no body, so a transport failure shows no
        // message and posts no event.
        StringCallback CallBack = new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            //结果
            @Override
            public void onResponse(String response) {

                // Response built from the raw reply exposes code, msg and data; any positive code
                // is treated as success.
                Response res = new Response(response, context);
                System.out.println(res.code);
                if (res.code > 0) {


                    try {
                        // data must hold a JSON object. If it does not, JSONException is thrown
                        // and logged, and the event below is not posted.
                        JSONObject obj = new JSONObject(res.data);
                        // 执行成功！
                        String payTimeType = dataList.get(position).getPayTimeType();
                        // Posts code 3 with seven comma-joined fields in this order: id,
                        // totalMoney, payTimeType, orderStatus, driverId, orderNum and
                        // unfinisOrder, e.g. 88,30.5,1,4,7,A100,0. payTimeType is read from
                        // dataList when the reply arrives, so it comes from whichever order then
                        // sits at that position.
                        EventBus.getDefault().post(new AdapterClickEvent(3, data.id + "," + data.totalMoney + "," + payTimeType + "," + data.orderStatus + "," + data.driverId + "," + data.orderNum + "," + data.unfinisOrder));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Code -10 is reported as an expired session asking for a new login; every
                    // other non-positive code shows the server's msg text.
                    if (res.code == -10) {
                        Toast.makeText(context, "会话已过期,请重新登录", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, res.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

        // The request carries the stored session id as sid, alongside the command name and the
        // order id and payment type, both taken from dataList by position.
        String sid = PreferencesUtils.getSID(context);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "affirmPickGoods");

            jsonObject.put("orderId", dataList.get(position).id);
            jsonObject.put("payTimeTpye", dataList.get(position).payTimeType);
            jsonObject.put("sid", sid);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // HackRequest sends the JSON text and passes the reply to CallBack; the result is handled
        // only there, never by the caller of confirmOnCar.
        new HackRequest().request(jsonObject.toString(), CallBack, "http://203.0.113.10:80/user.php");
    }

    private void willQu(ViewHolder holder, OrderResponse data) {
    }

}
