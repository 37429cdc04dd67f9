/*
 * Drives an order detail screen: it binds the views of a BaseActivity, fetches one order from the
 * server, and fills in the status, fees, contacts, bottom action buttons and a driving route map
 * from the reply. Call findViewByIds first, then initView, which creates the RouteSearch and
 * starts orderDetail. The reply reaches detailCallBack, which parses the order, driver and vehicle
 * JSON and switches on the order status to pick labels and buttons. It also sends a second
 * GetOrderDetatils request for up to four drop-off contacts and calls initMapView, whose result
 * comes back through onDriveRouteSearched. orderResponse, orderStatus and oType are shared fields,
 * so click listeners and later callbacks read whatever the latest reply stored.
 */
package com.zt.client.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.activity.CancelActivity;
import com.zt.client.activity.MarkOrderActivity;
import com.zt.client.activity.MyOrderActivity;
import com.zt.client.activity.OrderDetailActivity;
import com.zt.client.activity.PayActivity;
import com.zt.client.base.BaseActivity;
import com.zt.client.base.widget.ProgressActivity;
import com.zt.client.request.HackRequest;
import com.zt.client.response.DriverResponse;
import com.zt.client.response.OrderResponse;
import com.zt.client.response.Response;
import com.zt.client.response.VehicleResponse;
import com.zt.client.utils.GsonUtils;
import com.zt.client.utils.LoginUtils;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.utils.StringUtils;
import com.zt.client.utils.SystemUtils;
import com.zt.client.view.AlertLoadingDialog;
import com.zt.client.view.BigMapWindow;
import com.zt.client.view.CallDialog;

import java.io.IOException;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the route callbacks, only the driving one does any work; the ride, bus and walk callbacks are
 * empty because initMapView only issues driving queries.
 */
public class OrderDetailModel implements RouteSearch.OnRouteSearchListener {

    /**
     * Order id from the caller; findViewByIds checks it and orderDetail sends it as orderId in
     * every request, retries included.
     */
    private String orderId;
    /**
     * Host activity, used to inflate layouts, show toasts and dialogs, start activities and build
     * the RouteSearch. It is set in findViewByIds, so every other method depends on that call
     * having run.
     */
    private BaseActivity ac;
    private Context context;

    /**
     * Switches the page between loading, error, empty and content states; every retry listener in
     * this class calls showLoading and then orderDetail.
     */
    private ProgressActivity order_detail_claim_progressActivity;

    // 司机信息
    public TextView hackNameLayout, hackNumLayout;
    // 订单信息部分
    public TextView startPersonName, startPersonPhoneText, orderIdText, goodNumText, createTimeText, endPersonName, endPersonPhoneText, endAddressText,
                    endAddressText1, endAddressText2, endAddressText3, totalMoney, statusText, startAddressText, requireText;
    /**
     * Reused time line: depending on status it shows the delivery, pickup, receipt, close or
     * creation time, or the exception reason.
     */
    public TextView arriveTimeText;
    /**
     * Fee breakdown line; only status 0 with oType 3, status 1 and status 4 fill it and make it
     * visible.
     */
    private TextView tvCarType, tv_money_detail;


    // 地图部分
    public AMap amap;
    public MapView mapView;
    /**
     * bottomLayout holds a single action row that each status replaces; calling removeAllViews
     * before addView keeps exactly one row when a reload renders again.
     */
    public LinearLayout bottomLayout, hackInfoLayout;

    AlertLoadingDialog dialog;

    /**
     * Latest parsed order. The map, pay, cancel, rate and phone listeners read it when tapped
     * rather than when created, so they see the newest reply.
     */
    private OrderResponse orderResponse = null;
    /**
     * Replaced only when a reply has a driverInfo section; otherwise the value from an earlier
     * reply stays and is shown again.
     */
    private DriverResponse driverResponse = null;
    private VehicleResponse vehicleResponse = null;
    public RelativeLayout totalLayout;
    /**
     * Tap-to-call labels: _fa holds the sender phone from orderdetail, and _one to _four hold the
     * phones of data entries 0 to 3 of the GetOrderDetatils reply, paired with endAddressText to
     * endAddressText3.
     */
    private TextView detail_claim_start_person_phone_text_one, detail_claim_start_person_phone_text_fa, detail_claim_start_person_phone_text_two, detail_claim_start_person_phone_text_three, detail_claim_start_person_phone_text_four;
    // 代表子订单的状态
    private int oType;
    // 代表总订单状态
    private int orderStatus;
    private int requestOrderStatus;
    /**
     * Created in initView before the first request is sent, so it already exists when
     * detailCallBack calls initMapView.
     */
    RouteSearch routeSearch;
    /**
     * Receives the combined note built after the status switch; statuses 1 and 7 hide it.
     */
    private TextView toDriverWord;//给司机的话


    /**
     * Binds every view and stores orderId, oType and the activity; initView needs amap and the
     * progress view set here. For an invalid id it shows an error page whose tap closes the
     * activity, but binding still finishes, so later calls still find their views.
     */
    public void findViewByIds(final BaseActivity activity, String orderId, int oType) {
        hackNameLayout = (TextView) activity.findViewById(R.id.hackNameLayout);
        hackInfoLayout = (LinearLayout) activity.findViewById(R.id.hack_info_layout);

        // The driver block is hidden when MyOrderModel.currentPosition is 3 or 4 and shown
        // otherwise; a reply without driver info hides it again later.
        if (MyOrderModel.currentPosition == 3 || MyOrderModel.currentPosition == 4) {
            hackInfoLayout.setVisibility(View.GONE);
        } else {
            hackInfoLayout.setVisibility(View.VISIBLE);
        }
        this.oType = oType;
        this.orderId = orderId;
        this.ac = activity;

        mapView = (MapView) activity.findViewById(R.id.orderDetailClaimMap);
        amap = mapView.getMap();
        // Zoom controls and zoom gestures start disabled here. initView switches zoom controls and
        // all gestures back on, so the map is only locked between these two calls.
        amap.getUiSettings().setZoomControlsEnabled(false);
        //禁止地图缩放手势
        amap.getUiSettings().setZoomGesturesEnabled(false);
        //为地图添加监听
        amap.setOnMapClickListener (new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Opens the large map from the stored order's deliver and receipt location
                // strings, which are read from orderResponse at tap time.
                BigMapWindow bigMapWindow = new BigMapWindow(ac, orderResponse.deliverLocation, orderResponse.receiptLocation);
                bigMapWindow.showAtLocation(mapView, Gravity.NO_GRAVITY, 0, 0);
            }
        });
        /**
         * 初始化各控件
         * */
        statusText = (TextView) activity.findViewById(R.id.order_detail_status_text);
        totalMoney = (TextView) activity.findViewById(R.id.order_detail_money_text);
        totalLayout = (RelativeLayout) activity.findViewById(R.id.order_detail_total_layout);
        arriveTimeText = (TextView) activity.findViewById(R.id.order_detail_claim_arrive_time);
        startAddressText = (TextView) activity.findViewById(R.id.detail_claim_start_address_text);
        detail_claim_start_person_phone_text_fa = (TextView) activity.findViewById(R.id.detail_claim_start_person_phone_text_fa);
        detail_claim_start_person_phone_text_one = (TextView) activity.findViewById(R.id.detail_claim_start_person_phone_text_one);
        detail_claim_start_person_phone_text_two = (TextView) activity.findViewById(R.id.detail_claim_start_person_phone_text_two);
        detail_claim_start_person_phone_text_three = (TextView) activity.findViewById(R.id.detail_claim_start_person_phone_text_three);
        detail_claim_start_person_phone_text_four = (TextView) activity.findViewById(R.id.detail_claim_start_person_phone_text_four);
        endAddressText = (TextView) activity.findViewById(R.id.detail_claim_end_address_text);
        endAddressText1 = (TextView) activity.findViewById(R.id.detail_claim_end_address_text1);
        endAddressText2 = (TextView) activity.findViewById(R.id.detail_claim_end_address_text2);
        endAddressText3 = (TextView) activity.findViewById(R.id.detail_claim_end_address_text3);

        startPersonPhoneText = (TextView) activity.findViewById(R.id.detail_claim_start_person_phone_text);
        endPersonPhoneText = (TextView) activity.findViewById(R.id.detail_claim_end_person_phone_text);
        startPersonName = (TextView) activity.findViewById(R.id.detail_claim_start_person_name);
        endPersonName = (TextView) activity.findViewById(R.id.detail_claim_end_person_name);


        requireText = (TextView) activity.findViewById(R.id.detail_claim_require_text);
        orderIdText = (TextView) activity.findViewById(R.id.detail_claim_order_id_text);
        goodNumText = (TextView) activity.findViewById(R.id.detail_claim_goods_num_text);
        //订单简介
        createTimeText = (TextView) activity.findViewById(R.id.detail_claim_start_time_text);
        bottomLayout = (LinearLayout) activity.findViewById(R.id.order_detail_bottom_view);

        hackNumLayout = (TextView) activity.findViewById(R.id.hackNumLayout);
        tvCarType = (TextView) activity.findViewById(R.id.detail_claim_cartype);

        order_detail_claim_progressActivity = (ProgressActivity) activity.findViewById(R.id.order_detail_claim_progressActivity);
        //配送费
        tv_money_detail = (TextView) activity.findViewById(R.id.tv_money_detail);
        // 验证orderId是否有效
        if(orderId == null || StringUtils.isEmpty(orderId) || "0".equals(orderId)) {
            order_detail_claim_progressActivity.showError("无效订单，点击关闭", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }

        toDriverWord = (TextView) activity.findViewById(R.id.toDriverWord);
    }



    /**
     * Parses two "lng,lat" strings and starts a driving route search for the shortest distance,
     * with the result delivered to onDriveRouteSearched. For example, "116.40,39.90" splits into
     * ["116.40", "39.90"] and becomes LatLonPoint(39.90, 116.40), latitude first. Each string must
     * contain a comma with a number on each side.
     */
    public void initMapView(String s, String d) {
        String[] sl = s.split(",");
        String[] dl = d.split(",");
        LatLonPoint start = new LatLonPoint(Double.parseDouble(sl[1]), Double.parseDouble(sl[0]));
        LatLonPoint end = new LatLonPoint(Double.parseDouble(dl[1]), Double.parseDouble(dl[0]));
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);

        // No waypoints, no areas to avoid and an empty road name to avoid are passed, so only the
        // two end points shape the route.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_SHORTEST, null, null, "");
        // routeSearch must already exist, which initView ensures before any reply can arrive.
        routeSearch.calculateDriveRouteAsyn(query);//异步路径规划驾车模式查询
    }

    /**
     * Handles the orderDetail reply. The network-error page and the generic error page both offer
     * a retry that shows loading and calls orderDetail again.
     */
    StringCallback detailCallBack = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {

            // On a transport failure the page switches to an error state; tapping it reloads the
            // whole order.
            order_detail_claim_progressActivity.showError("网络请求错误", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    order_detail_claim_progressActivity.showLoading();
                    orderDetail();
                }
            });
        }

        @Override
        public void onResponse(String response) {
            Log.e("net", response);
            // Response turns the raw string into code, msg and data: a positive code means
            // success, -10 means the login has lapsed, and any other code shows msg with a retry.
            Response res = new Response(response, ac);
            if (res.code > 0) {
                String orderStr = null, driverStr = null, vehicleStr = null;
                try {
                    // The three sections are optional and stay null when absent. oType is
                    // required, and because getInt comes last, a missing or non-integer oType
                    // lands in the catch with any sections read before it kept.
                    JSONObject jsonObject = new JSONObject(res.data);
                    if (jsonObject.has("orderdetail")) {
                        orderStr = jsonObject.getString("orderdetail");
                    }
                    if (jsonObject.has("driverInfo")) {
                        driverStr = jsonObject.getString("driverInfo");
                    }
                    if (jsonObject.has("vehicleInfo")) {
                        vehicleStr = jsonObject.getString("vehicleInfo");
                    }
                    // Replaces the oType passed to findViewByIds, so later retries from
                    // orderDetail send the server's value.
                    oType = jsonObject.getInt("oType");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    Toast.makeText(ac, "JSON数据转换异常", Toast.LENGTH_SHORT).show();
                }

                // orderStr is null when the reply had no orderdetail section or data could not be
                // parsed as JSON.
                orderResponse = GsonUtils.jsonToBean(orderStr, OrderResponse.class);

                //发件人电话
                if (orderResponse != null) {
                    // Sender phone: hidden when empty; otherwise shown for every status except 1
                    // and 7, and tapping it dials the number stored on the order.
                    if (TextUtils.isEmpty(orderResponse.deliverTel)) {
                        detail_claim_start_person_phone_text_fa.setVisibility(View.GONE);
                    } else {
                        if (orderStatus != 1 && orderStatus != 7) {
                            detail_claim_start_person_phone_text_fa.setVisibility(View.VISIBLE);
                        } else {
                            detail_claim_start_person_phone_text_fa.setVisibility(View.GONE);

                        }
                        detail_claim_start_person_phone_text_fa.setText(orderResponse.deliverTel);
                        detail_claim_start_person_phone_text_fa.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SystemUtils.call(orderResponse.deliverTel, ac);
                            }
                        });
                    }
                }


                // Driver and vehicle objects are only replaced when their sections are present in
                // this reply.
                if (driverStr != null) {
                    driverResponse = GsonUtils.jsonToBean(driverStr, DriverResponse.class);
                }
                if (vehicleStr != null) {
                    vehicleResponse = GsonUtils.jsonToBean(vehicleStr, VehicleResponse.class);
                }

                // 对返回数据进行判断，处理空视图
                if(orderResponse == null) {
                    order_detail_claim_progressActivity.showEmpty(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            order_detail_claim_progressActivity.showLoading();
                            orderDetail();
                        }
                    });
                } else {

                    String orderStatusStr = orderResponse.orderStatus;
                    // Without a status, the page shows an error whose tap closes the activity; the
                    // return skips the switch, the second request, the map and the text fields.
                    if(orderStatusStr == null || StringUtils.isEmpty(orderStatusStr)) {
                        order_detail_claim_progressActivity.showError("无效订单,点击关闭", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ac.finish();
                            }
                        });
                        return;
                    }
                    // The numeric status selects the branch below and is kept in the field for the
                    // phone visibility checks in the GetOrderDetatils reply.
                    orderStatus = Integer.parseInt(orderStatusStr);

                    // extId 为 1、2、5 时为异常订单
                    int extId = Integer.parseInt(TextUtils.isEmpty(orderResponse.exceptionReasonId) ? "0" : orderResponse.exceptionReasonId);

                    // Each handled status sets the label, time line, total and bottom actions;
                    // statuses not listed fall to default and leave the views as an earlier render
                    // left them.
                    switch (orderStatus) {
                        case 0:
                            // Status 0 depends on oType: 3 gives settlement with a pay button, 1
                            // gives the unassigned view with a cancel button, and any other oType
                            // changes nothing here.
                            if (oType == 3) {
                                if (extId == 1 || extId == 2 || extId == 5) {
                                    String s = "待结算 异常订单";
                                    // The label has 8 characters: a 3-character status word, a
                                    // space and a 4-character tag. Span 0 to 3 colours the status
                                    // word gray and span 3 to 8 colours the space and tag red.
                                    SpannableStringBuilder style = new SpannableStringBuilder(s);
                                    style.setSpan(new ForegroundColorSpan(ac.getResources().getColor(R.color.darker_gray)),
                                            0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    style.setSpan(new ForegroundColorSpan(Color.RED), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    statusText.setText(style);
                                } else {
                                    statusText.setText("待结算");
                                }


                                totalLayout.setVisibility(View.VISIBLE);
                                if (orderResponse.totalMoney != null && !StringUtils.isEmpty(orderResponse.totalMoney)) {
                                    totalMoney.setText("￥" + orderResponse.totalMoney);
                                }

                                // The extra-mileage fee comes from rice for every delivery type;
                                // deliveryType must be non-null for these comparisons, and rice
                                // must parse as a float.
                                float chaoF = 0;
                                if(orderResponse.deliveryType.equals("少量物品(小型车)")){
                                    chaoF =(Float.parseFloat(orderResponse.rice));
                                }else if(orderResponse.deliveryType.equals("微量物品(摩托车)")){
                                    chaoF = (Float.parseFloat(orderResponse.rice));
                                }else{
                                    chaoF = (Float.parseFloat(orderResponse.rice));
                                }
                                // 保留两位小数
                                String chao = new DecimalFormat("#0.00").format(chaoF);

                                // 展示费用明细
                                tv_money_detail.setVisibility(View.VISIBLE);
                                // Empty fields fall back to defaults: starting fee 15, handling
                                // fee 0, discount 0; thinkMoney is appended as it is. For example,
                                // bulk "", rice 12.5, floorFee "", coumoney "5" and thinkMoney "3"
                                // give "起步费:15,超里程费:12.50,搬运费:0,-优惠:5高速费、停车费:3".
                                tv_money_detail.setText("起步费:" + ((TextUtils.isEmpty(orderResponse.bulk))?"15":orderResponse.bulk)
                                        + ",超里程费:" + chao+ ",搬运费:" + ((TextUtils.isEmpty(orderResponse.floorFee))?"0":orderResponse.floorFee)
                                        + ",-优惠:" + ((TextUtils.isEmpty(orderResponse.coumoney))?"0":orderResponse.coumoney )+ "高速费、停车费:" + orderResponse.thinkMoney);

                                if (orderResponse.createTime != null && !StringUtils.isEmpty(orderResponse.createTime)) {

                                }
                                arriveTimeText.setText("送达时间:" + orderResponse.leadTime);

                                // Inflated with attachToRoot false and added only after
                                // removeAllViews, so a reload replaces the old action row instead
                                // of stacking a second one.
                                View jiesuanView = LayoutInflater.from(ac).inflate(R.layout.layout_order_detail_dupti, bottomLayout, false);

                                bottomLayout.removeAllViews();
                                bottomLayout.addView(jiesuanView);


                                TextView jiesuanOne = (TextView) jiesuanView.findViewById(R.id.order_detail_dupti_one);
                                jiesuanOne.setText("联系客服");
                                TextView jiesuanTwo = (TextView) jiesuanView.findViewById(R.id.order_detail_dupti_two);
                                jiesuanTwo.setText("付款");


                                // The first button opens the customer-service call dialog; every
                                // status below that offers contact builds the same listener.
                                jiesuanOne.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CallDialog dialog = new CallDialog(ac);
                                        dialog.show();
                                    }
                                });

                                jiesuanTwo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // way is payTimeType parsed as an int, so payTimeType must
                                        // be numeric. The result returns to the host activity
                                        // under the request code MyOrderActivity.WX_PAY_RESULT.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("order_id", orderResponse.id);
                                        bundle.putString("totalMoney", orderResponse.totalMoney);
                                        bundle.putInt("way", Integer.parseInt(orderResponse.payTimeType));
                                        bundle.putString("orderStatus",orderResponse.orderStatus);
                                        bundle.putString("payTimeType", orderResponse.payTimeType);
                                        bundle.putString("driverId", orderResponse.driverId);
                                        bundle.putString("orderNum", orderResponse.orderNum);
                                        bundle.putString("payTimeType", orderResponse.payTimeType);
                                        ac.startActivityForResult(PayActivity.class, bundle, MyOrderActivity.WX_PAY_RESULT);
                                    }
                                });

                                bottomLayout.setVisibility(View.VISIBLE);
                            } else if (oType == 1) {
                                // Unassigned order: the creation time is shown as the pickup line,
                                // and the row offers contact and cancel.
                                statusText.setText("待分配");
                                if (orderResponse.createTime != null && !StringUtils.isEmpty(orderResponse.createTime)) {
                                    arriveTimeText.setText("取货时间:" + orderResponse.createTime);
                                }
                                totalLayout.setVisibility(View.VISIBLE);
                                if (orderResponse.totalMoney != null && !StringUtils.isEmpty(orderResponse.totalMoney)) {
                                    totalMoney.setText("￥" + orderResponse.totalMoney);
                                }
                                View bottomView0 = LayoutInflater.from(ac).inflate(R.layout.layout_order_detail_dupti, bottomLayout, false);

                                TextView order_detail_dupti_one0 = (TextView) bottomView0.findViewById(R.id.order_detail_dupti_one);
                                order_detail_dupti_one0.setText("联系客服");
                                TextView order_detail_dupti_two0 = (TextView) bottomView0.findViewById(R.id.order_detail_dupti_two);
                                order_detail_dupti_two0.setText("取消");

                                bottomLayout.removeAllViews();
                                bottomLayout.addView(bottomView0);

                                order_detail_dupti_one0.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CallDialog dialog = new CallDialog(ac);
                                        dialog.show();
                                    }
                                });

                                order_detail_dupti_two0.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Confirming tells the user that a base fee of 20 yuan is
                                        // deducted, then opens CancelActivity with the order id;
                                        // the negative button only dismisses the dialog.
                                        new AlertDialog.Builder(ac).setTitle("取消提示").setMessage("取消订单，将扣除20元基础费用!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("order_id", orderResponse.id);
                                                ac.startActivity(CancelActivity.class, bundle);
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                                    }
                                });

                                bottomLayout.setVisibility(View.VISIBLE);
                            }

                            break;
                        case 1:
                                //已完成
                                    detail_claim_start_person_phone_text_four.setVisibility(View.GONE);
                                    detail_claim_start_person_phone_text_three.setVisibility(View.GONE);
                                    detail_claim_start_person_phone_text_two.setVisibility(View.GONE);
                                    detail_claim_start_person_phone_text_one.setVisibility(View.GONE);
                                    detail_claim_start_person_phone_text_fa.setVisibility(View.GONE);
                                    toDriverWord.setVisibility(View.GONE);
                                    if (extId == 1 || extId == 2 || extId == 5) {
                                        String s = "已完成 异常订单";
                                        SpannableStringBuilder style = new SpannableStringBuilder(s);
                                        style.setSpan(new ForegroundColorSpan(ac.getResources().getColor(R.color.darker_gray)),
                                                0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        style.setSpan(new ForegroundColorSpan(Color.RED), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        statusText.setText(style);
                                    } else {
                                        statusText.setText("已完成");
                                    }

                                    totalLayout.setVisibility(View.VISIBLE);

                                    // Delivery time and total are written only when non-empty, so
                                    // otherwise the earlier text stays.
                                    if (orderResponse.leadTime != null && !StringUtils.isEmpty(orderResponse.leadTime)) {
                                        arriveTimeText.setText("送达时间:" + orderResponse.leadTime);
                                    }
                                    if (orderResponse.totalMoney != null && !StringUtils.isEmpty(orderResponse.totalMoney)) {
                                        totalMoney.setText("￥" + orderResponse.totalMoney);
                                    }
                                    float chaoF1 = 0;
                                    if(orderResponse.deliveryType.equals("少量物品(小型车)")){
                                        chaoF1 =(Float.parseFloat(orderResponse.rice));
                                    }else if(orderResponse.deliveryType.equals("微量物品(摩托车)")){
                                        chaoF1 = (Float.parseFloat(orderResponse.rice));
                                    }else{
                                        chaoF1 = (Float.parseFloat(orderResponse.rice));
                                    }
                                    // 保留两位小数
                                    String chao1 = new DecimalFormat("#0.00").format(chaoF1);
                            // 展示费用明细
                            tv_money_detail.setVisibility(View.VISIBLE);
                            // Same breakdown as status 0 but without the handling-fee part; the
                            // same defaults apply.
                            tv_money_detail.setText("起步费:" + ((TextUtils.isEmpty(orderResponse.bulk))?"15":orderResponse.bulk)
                                    + ",超里程费:" + chao1+ ",-优惠:" + ((TextUtils.isEmpty(orderResponse.coumoney))?"0":orderResponse.coumoney )+ "高速费、停车费:" + orderResponse.thinkMoney);


                                    // 对该订单是否已评价进行判断
                                    if (!orderResponse.hasGrade.equals("")) {
                                        if (Integer.parseInt(orderResponse.hasGrade) == 1 || Integer.parseInt(orderResponse.hasGrade) == 2) {

                                            // 判断是否分享过
                                            if (TextUtils.isEmpty(orderResponse.shareImg)) {
                                                // 未分享
                                                bottomLayout.setVisibility(View.VISIBLE);
                                                // Single-button layout used only when no share image
                                                // exists yet.
                                                View bottomView5 = LayoutInflater.from(ac).inflate(R.layout.layout_order_detail_only, bottomLayout, false);

                                                bottomLayout.removeAllViews();
                                                bottomLayout.addView(bottomView5);

                                                final TextView shareBtn0 = (TextView) bottomView5.findViewById(R.id.order_detail_only_btn);
                                                shareBtn0.setText("分享（在车的后面拍照）得优惠卷");
                                                // The tap casts ac to OrderDetailActivity, so this
                                                // screen must be hosted by that activity for sharing
                                                // to work.
                                                shareBtn0.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        ((OrderDetailActivity)ac).checkPremission();
                                                    }
                                                });
                                            } else {
                                                // With a share image already present, no action row
                                                // is shown at all.
                                                bottomLayout.setVisibility(View.GONE);
                                            }

                                        } else {

                                            bottomLayout.setVisibility(View.VISIBLE);
                                            // Two-button layout where the share button is hidden
                                            // and only the rate button is visible.
                                            View bottomView3 = LayoutInflater.from(ac).inflate(R.layout.layout_order_detail_dupti, bottomLayout, false);

                                            bottomLayout.removeAllViews();
                                            bottomLayout.addView(bottomView3);

                                            final TextView shareBtn = (TextView) bottomView3.findViewById(R.id.order_detail_dupti_one);
                                            TextView markBtn = (TextView) bottomView3.findViewById(R.id.order_detail_dupti_two);

                                            markBtn.setText("立即评价");

                                            shareBtn.setText("分享（在车的后面拍照）得优惠卷");
                                            shareBtn.setVisibility(View.GONE);


                                            // Opens MarkOrderActivity with the order id, driver id
                                            // and order number read from the current order at tap
                                            // time.
                                            markBtn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("order_id", orderResponse.id);
                                                    bundle.putString("driverId", orderResponse.driverId);
                                                    bundle.putString("orderNum", orderResponse.orderNum);
                                                    ac.startActivity(MarkOrderActivity.class, bundle);
                                                }
                                            });



                                            // The listener is attached even though the button
                                            // starts hidden, so making it visible is enough to
                                            // enable sharing from here.
                                            shareBtn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ((OrderDetailActivity)ac).checkPremission();
                                                }
                                            });


                                        }
                                    }

                                    break;
                        // Awaiting pickup: a single contact-service button (the first slot is
                        // hidden) and the pickup time taken from takersTime.
                        case 3:

                            View bottomView11 = LayoutInflater.from(ac).inflate(R.layout.layout_order_detail_dupti, bottomLayout, false);
                            bottomLayout.removeAllViews();
                            bottomLayout.addView(bottomView11);

                            TextView order_detail_dupti_one1 = (TextView) bottomView11.findViewById(R.id.order_detail_dupti_one);
                            TextView order_detail_dupti_two1 = (TextView) bottomView11.findViewById(R.id.order_detail_dupti_two);

                            order_detail_dupti_one1.setVisibility(View.GONE);
                            order_detail_dupti_two1.setVisibility(View.VISIBLE);
                            order_detail_dupti_two1.setText("联系客服");
                            order_detail_dupti_two1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CallDialog dialog = new CallDialog(ac);
                                    dialog.show();
                                }
                            });
                            // Same abnormal-order styling as status 0, with the gray span over the
                            // status word and red over the rest.
                            if (extId == 1 || extId == 2 || extId == 5) {
                                String s = "待取货 异常订单";
                                SpannableStringBuilder style = new SpannableStringBuilder(s);
                                style.setSpan(new ForegroundColorSpan(ac.getResources().getColor(R.color.darker_gray)),
                                        0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                style.setSpan(new ForegroundColorSpan(Color.RED), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                statusText.setText(style);
                            } else {
                                statusText.setText("待取货");
                            }

                            totalLayout.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.VISIBLE);
                            if (orderResponse.callTime != null && !StringUtils.isEmpty(orderResponse.callTime)) {

                            }
                            arriveTimeText.setText("取货时间:" + orderResponse.takersTime);
                            if (orderResponse.totalMoney != null && !StringUtils.isEmpty(orderResponse.totalMoney)) {
                                Log.e("待取货时订单金额", "：" + totalMoney);
                                totalMoney.setText("￥" + orderResponse.totalMoney);
                            }
                            break;
                        // Awaiting receipt: same contact row as status 3, with the receipt time
                        // taken from pickupTime and the fee breakdown shown.
                        case 4:

                            View bottomView4 = LayoutInflater.from(ac).inflate(R.layout.layout_order_detail_dupti, bottomLayout, false);
                            bottomLayout.removeAllViews();
                            bottomLayout.addView(bottomView4);

                            TextView order_detail_dupti_one4 = (TextView) bottomView4.findViewById(R.id.order_detail_dupti_one);
                            TextView order_detail_dupti_two4 = (TextView) bottomView4.findViewById(R.id.order_detail_dupti_two);

                            order_detail_dupti_one4.setVisibility(View.GONE);
                            order_detail_dupti_two4.setVisibility(View.VISIBLE);
                            order_detail_dupti_two4.setText("联系客服");
                            order_detail_dupti_two4.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CallDialog dialog = new CallDialog(ac);
                                    dialog.show();
                                }
                            });
                            if (extId == 1 || extId == 2 || extId == 5) {
                                String s = "待收货 异常订单";
                                SpannableStringBuilder style = new SpannableStringBuilder(s);
                                style.setSpan(new ForegroundColorSpan(ac.getResources().getColor(R.color.darker_gray)),
                                        0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                style.setSpan(new ForegroundColorSpan(Color.RED), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                statusText.setText(style);
                            } else {
                                statusText.setText("待收货");
                            }
                            totalLayout.setVisibility(View.VISIBLE);
                            if (orderResponse.totalMoney != null && !StringUtils.isEmpty(orderResponse.totalMoney)) {
                                totalMoney.setText("￥" + orderResponse.totalMoney);
                            }
                            bottomLayout.setVisibility(View.VISIBLE);
                            // The receipt time line is written only when pickupTime is non-empty.
                            if (orderResponse.pickupTime != null && !StringUtils.isEmpty(orderResponse.pickupTime)) {
                                arriveTimeText.setText("收货时间:" + orderResponse.pickupTime);
                            }

                            float chaoF4 = 0;
                            if(orderResponse.deliveryType.equals("少量物品(小型车)")){
                                chaoF4 =(Float.parseFloat(orderResponse.rice));
                            }else if(orderResponse.deliveryType.equals("微量物品(摩托车)")){
                                chaoF4 = (Float.parseFloat(orderResponse.rice));
                            }else{
                                chaoF4 = (Float.parseFloat(orderResponse.rice));
                            }
                            // 保留两位小数
                            String chao4 = new DecimalFormat("#0.00").format(chaoF4);

                            // 展示费用明细
                            tv_money_detail.setVisibility(View.VISIBLE);
                            tv_money_detail.setText("起步费:" + ((TextUtils.isEmpty(orderResponse.bulk))?"15":orderResponse.bulk)
                                    + ",超里程费:" + chao4+ ",-优惠:" + ((TextUtils.isEmpty(orderResponse.coumoney))?"0":orderResponse.coumoney )+ "高速费、停车费:" + orderResponse.thinkMoney);
                            break;
                        // Closed: the close time comes from updateTime and no action row is shown.
                        case 6:
                            statusText.setText("已关闭");
                            totalLayout.setVisibility(View.VISIBLE);
                            if (orderResponse.updateTime != null && !StringUtils.isEmpty(orderResponse.updateTime)) {
                                arriveTimeText.setText("关闭时间:" + orderResponse.updateTime);
                            }
                            if (orderResponse.totalMoney != null && !StringUtils.isEmpty(orderResponse.totalMoney)) {
                                totalMoney.setText("￥" + orderResponse.totalMoney);
                            }
                            bottomLayout.setVisibility(View.GONE);

                            break;

                        // Cancelled orders hide all phone links and the driver note, like status
                        // 1.
                        case 7:
                            //已取消
                            detail_claim_start_person_phone_text_four.setVisibility(View.GONE);
                            detail_claim_start_person_phone_text_three.setVisibility(View.GONE);
                            detail_claim_start_person_phone_text_two.setVisibility(View.GONE);
                            detail_claim_start_person_phone_text_one.setVisibility(View.GONE);
                            detail_claim_start_person_phone_text_fa.setVisibility(View.GONE);
                            toDriverWord.setVisibility(View.GONE);
                            statusText.setText("已取消");

                            totalLayout.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.GONE);
                            // For a cancelled order the time line shows the exception reason
                            // instead of a time.
                            if (orderResponse.exceptionReason != null && !StringUtils.isEmpty(orderResponse.exceptionReason)) {
                                arriveTimeText.setText("" + orderResponse.exceptionReason);
                            }
                            if (orderResponse.totalMoney != null && !StringUtils.isEmpty(orderResponse.totalMoney)) {
                                totalMoney.setText("￥" + orderResponse.totalMoney);
                            }

                            break;
                        // This branch sets only the label, time and total; the visibility of the
                        // total and bottom rows stays as earlier renders left it.
                        case 15:
                            statusText.setText("待取货");
                            arriveTimeText.setText("取货时间:" + orderResponse.takersTime);
                            totalMoney.setText("￥" + orderResponse.totalMoney);


                            break;


                        // Not accepted: the creation time is written first and then replaced by
                        // the exception reason when one exists.
                        case 9:
                            statusText.setText("未接单");
                            totalLayout.setVisibility(View.VISIBLE);
                            arriveTimeText.setText("订单创建时间:" + orderResponse.createTime);
                            if (orderResponse.exceptionReason != null && !StringUtils.isEmpty(orderResponse.exceptionReason)) {
                                arriveTimeText.setText("" + orderResponse.exceptionReason);
                            }
                            if (orderResponse.totalMoney != null && !StringUtils.isEmpty(orderResponse.totalMoney)) {
                                totalMoney.setText("￥" + orderResponse.totalMoney);
                            }
                            // Same single contact-service row as statuses 3 and 4.
                            View bottomView9 = LayoutInflater.from(ac).inflate(R.layout.layout_order_detail_dupti, bottomLayout, false);
                            bottomLayout.removeAllViews();
                            bottomLayout.addView(bottomView9);

                            TextView order_detail_dupti_one2 = (TextView) bottomView9.findViewById(R.id.order_detail_dupti_one);
                            TextView order_detail_dupti_two2 = (TextView) bottomView9.findViewById(R.id.order_detail_dupti_two);

                            order_detail_dupti_two2.setText("联系客服");
                            order_detail_dupti_one2.setVisibility(View.GONE);
                            order_detail_dupti_two2.setVisibility(View.VISIBLE);
                            order_detail_dupti_two2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CallDialog dialog = new CallDialog(ac);
                                    dialog.show();
                                }
                            });
                            bottomLayout.setVisibility(View.VISIBLE);

                            break;
                        default:
                            break;

                    }

                    // 总订单地址
                    startAddressText.setText(orderResponse.deliverAddr);


                    // The second request sends orderNum and oType as GetOrderDetatils; its reply
                    // fills up to four drop-off rows and their phone links.
                    try {
                        JSONObject data = new JSONObject().put("orderNum", orderResponse.orderNum).put("oType", oType);
                        try {
                            System.out.println("当前订单状态为：" + oType);
                            new HackRequest().call("GetOrderDetatils", data.toString(), new StringCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    // A failed request only prints the request, so the drop-off
                                    // rows keep their previous content.
                                    System.out.println(request);

                                }

                                @Override
                                public void onResponse(String response) {
                                    try {
                                        //解析外层封装的 data 数组
                                        JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                                        System.out.println("订单详情：" + jsonArray);
                                        if (jsonArray.get(0) != null) {
                                            endAddressText.setVisibility(View.VISIBLE);
                                            final JSONObject phoneInfo = new JSONObject(jsonArray.get(0).toString());
                                            endAddressText.setText(phoneInfo.getString("channelName"));

                                            // An empty channelPhone hides the link; otherwise it
                                            // is shown except for status 1 and 7, matching the
                                            // hiding those switch cases already did.
                                            if (TextUtils.isEmpty(phoneInfo.getString("channelPhone"))) {
                                                detail_claim_start_person_phone_text_one.setVisibility(View.GONE);
                                            } else {
                                                if (orderStatus != 1 && orderStatus != 7) {
                                                    detail_claim_start_person_phone_text_one.setVisibility(View.VISIBLE);
                                                } else {
                                                    detail_claim_start_person_phone_text_one.setVisibility(View.GONE);

                                                }
                                                detail_claim_start_person_phone_text_one.setText(phoneInfo.getString("channelPhone"));
                                                detail_claim_start_person_phone_text_one.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        try {
                                                            // The phone is read from the captured entry again at
                                                            // tap time; a JSONException there is only printed.
                                                            SystemUtils.call(phoneInfo.getString("channelPhone"), ac);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }
                                        }

                                        // Second entry: same rules, written to endAddressText1 and
                                        // the _two link.
                                        if (jsonArray.get(1) != null) {
                                            endAddressText1.setVisibility(View.VISIBLE);
                                            final JSONObject phoneInfo = new JSONObject(jsonArray.get(1).toString());
                                            endAddressText1.setText(phoneInfo.getString("channelName"));

                                            if (TextUtils.isEmpty(phoneInfo.getString("channelPhone"))) {
                                                detail_claim_start_person_phone_text_two.setVisibility(View.GONE);
                                            } else {
                                                if (orderStatus != 1 && orderStatus != 7) {
                                                    detail_claim_start_person_phone_text_two.setVisibility(View.VISIBLE);
                                                } else {
                                                    detail_claim_start_person_phone_text_two.setVisibility(View.GONE);

                                                }
                                                detail_claim_start_person_phone_text_two.setText(phoneInfo.getString("channelPhone"));
                                                detail_claim_start_person_phone_text_two.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        try {
                                                            SystemUtils.call(phoneInfo.getString("channelPhone"), ac);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }

                                        }

                                        // Third entry: written to endAddressText2 and the _three
                                        // link.
                                        if (jsonArray.get(2) != null) {
                                            endAddressText2.setVisibility(View.VISIBLE);
                                            final JSONObject phoneInfo = new JSONObject(jsonArray.get(2).toString());
                                            endAddressText2.setText(phoneInfo.getString("channelName"));

                                            if (TextUtils.isEmpty(phoneInfo.getString("channelPhone"))) {
                                                detail_claim_start_person_phone_text_three.setVisibility(View.GONE);
                                            } else {
                                                if (orderStatus != 1 && orderStatus != 7) {
                                                    detail_claim_start_person_phone_text_three.setVisibility(View.VISIBLE);
                                                } else {
                                                    detail_claim_start_person_phone_text_three.setVisibility(View.GONE);

                                                }
                                                detail_claim_start_person_phone_text_three.setText(phoneInfo.getString("channelPhone"));
                                                detail_claim_start_person_phone_text_three.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        try {
                                                            SystemUtils.call(phoneInfo.getString("channelPhone"), ac);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }

                                        }

                                        // Fourth entry: written to endAddressText3 and the _four
                                        // link; further entries are ignored.
                                        if (jsonArray.get(3) != null) {
                                            endAddressText3.setVisibility(View.VISIBLE);
                                            final JSONObject phoneInfo = new JSONObject(jsonArray.get(3).toString());
                                            endAddressText3.setText(phoneInfo.getString("channelName"));

                                            if (TextUtils.isEmpty(phoneInfo.getString("channelPhone"))) {
                                                detail_claim_start_person_phone_text_four.setVisibility(View.GONE);
                                            } else {
                                                if (orderStatus != 1 && orderStatus != 7) {
                                                    detail_claim_start_person_phone_text_four.setVisibility(View.VISIBLE);
                                                } else {
                                                    detail_claim_start_person_phone_text_four.setVisibility(View.GONE);
                                                }
                                                detail_claim_start_person_phone_text_four.setText(phoneInfo.getString("channelPhone"));
                                                detail_claim_start_person_phone_text_four.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        try {
                                                            SystemUtils.call(phoneInfo.getString("channelPhone"), ac);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Starts the route search from the deliver and receipt locations;
                    // onDriveRouteSearched draws the route later.
                    initMapView(orderResponse.deliverLocation, orderResponse.receiptLocation);

                    createTimeText.setText("货物详情：" + orderResponse.description);
                    // Dimensions are shown in metres as length*width*height.
                    requireText.setText("货物尺寸：" + orderResponse.length + "米*" + orderResponse.wide + "米*" + orderResponse.tall + "米");
                    orderIdText.setText("订单编号：" + orderResponse.orderNum);
                    goodNumText.setText("货物数量：" + orderResponse.goodsNum);

                    // Builds the note from four optional parts, skipping each one that is empty or
                    // only spaces, joined by two spaces; trim drops the trailing separator. For
                    // example, addRequir "x" and tip "5" give "给司机的话：x  答谢费:5".
                    String str = "";
                    if (!TextUtils.isEmpty(orderResponse.addRequir) && !TextUtils.isEmpty(orderResponse.addRequir.trim())) {
                        str = str + "给司机的话：" + orderResponse.addRequir + "  ";
                    }
                    if (!TextUtils.isEmpty(orderResponse.floorFee) && !TextUtils.isEmpty(orderResponse.floorFee.trim())) {
                        // For the motorcycle delivery type the handling fee is shown as 0 whatever
                        // floorFee holds.
                        if(orderResponse.deliveryType.equals("微量物品(摩托车)")){
                            str = str + "搬运费:" + "0" + "  ";
                        }else {
                            str = str + "搬运费:" + orderResponse.floorFee + "  ";
                        }
                    }
                    if (!TextUtils.isEmpty(orderResponse.tip) && !TextUtils.isEmpty(orderResponse.tip.trim())) {
                        str = str + "答谢费:" + orderResponse.tip + "  ";
                    }
                    if (!TextUtils.isEmpty(orderResponse.dTime) && !TextUtils.isEmpty(orderResponse.dTime.trim())) {
                        str = str + "等待费：" + orderResponse.dTime;
                    }

                    toDriverWord.setText(str.trim());
                    tvCarType.setText("车型        ：" + orderResponse.deliveryType);
                    // With driver data, the name and phone are shown and tapping the block dials
                    // the phone; without it, the whole block is hidden.
                    if (driverResponse != null) {
                        hackNameLayout.setText("司机姓名：" + driverResponse.dName);
                        hackNumLayout.setText(driverResponse.tel);
                        hackInfoLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SystemUtils.call(driverResponse.tel, ac);
                            }
                        });
                    } else {
                        hackInfoLayout.setVisibility(View.GONE);
                    }

                    // Only the success path reaches showContent; every early exit leaves an error
                    // or empty page in its place.
                    order_detail_claim_progressActivity.showContent();
                }
            }
            else if (res.code == -10) {
				//登录失效
				order_detail_claim_progressActivity.showError(res.msg, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the login-expired error page passes the activity and 1 to
						// LoginUtils.toLogin.
						LoginUtils.toLogin(ac, 1);
					}
				});
			} else {
                // Any other failure code shows the server message, and tapping it reloads.
                order_detail_claim_progressActivity.showError(res.msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        order_detail_claim_progressActivity.showLoading();
                        orderDetail();
                    }
                });
            }
        }
    };

    /**
     * Builds the orderDetail command with the stored session id, oType as a string and orderId,
     * then posts it, with the reply going to detailCallBack. Without a session id it shows a login
     * prompt and sends nothing.
     */
    private void orderDetail() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "orderDetail");
            String sid = PreferencesUtils.getSID(ac);
            if (sid == null) {

                LoginUtils.showDialog(ac, "登录提示", "您尚未登录，请先登录");
                return;

            }
            jsonObject.put("sid", sid);
            // oType is sent as text, so 3 becomes "3".
            jsonObject.put("oType", "" + oType);
            jsonObject.put("orderId", orderId);
        } catch (JSONException e) {
            // A JSONException only shows a toast; the request below is still sent with the keys
            // added before the failure.
            e.printStackTrace();
            Toast.makeText(ac, "数据转换异常", Toast.LENGTH_SHORT).show();
        }
        // The reply goes to detailCallBack, which renders the page or shows an error.
        new HackRequest().request(jsonObject.toString(), detailCallBack, "http://203.0.113.10:80/user.php");
    }

    /**
     * Second setup step after findViewByIds: it shows the loading page, unlocks the map, wires the
     * route listener and sends the first request.
     */
    public void initView() {
        order_detail_claim_progressActivity.showLoading();
        amap.getUiSettings().setZoomControlsEnabled(true);
        //地图不屏蔽手势
        amap.getUiSettings().setAllGesturesEnabled(true);
        // Created before orderDetail so that initMapView, called from the reply, always finds it.
        routeSearch = new RouteSearch(ac);
        routeSearch.setRouteSearchListener(this);
        orderDetail();
    }

    /**
     * No-op: initMapView only issues driving queries.
     */
    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
        // 骑
    }

    /**
     * No-op: initMapView only issues driving queries.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
        // 公交
    }

    /**
     * Draws the first driving path when the search succeeds and has at least one path; every other
     * outcome is only logged.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {//自驾

        if (i == AMapException.CODE_AMAP_SUCCESS) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null &&
                    driveRouteResult.getPaths().size() > 0) {

                // Only the first path is drawn, even when the result contains several.
                DrivePath drivePath = driveRouteResult.getPaths().get(0);
                // clear removes every overlay, so a new result replaces the previous route instead
                // of adding a second one.
                amap.clear();// 清理地图上的所有覆盖物
                DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                        ac, amap, drivePath,
                        driveRouteResult.getStartPos(),
                        driveRouteResult.getTargetPos());
                drivingRouteOverlay.addToMap();
                // Moves and zooms the camera so that the whole route fits in view.
                drivingRouteOverlay.zoomToSpan();
            } else {
                // A successful search that returned no paths is only logged.
                Log.d("高德地图", "距离太短无法显示路线");
            }
        } else if (i == 27) {
            Log.d("高德地图", "网络连接异常");
        } else if (i == 32) {
            Log.d("高德地图", "技术异常，请联系客服人员");
        } else {
            // Any other code is logged with its value.
            Log.d("高德地图", "错误码为:" + i);
        }
    }

    /**
     * No-op: initMapView only issues driving queries.
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
        // 步行
    }

}
