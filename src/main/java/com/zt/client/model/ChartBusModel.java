/*
 * Drives a charter-order form: it wires click handlers onto views found in a BaseActivity, takes
 * the pickup point from a one-shot AMap location fix or a POI pick, and runs a driving route
 * search once both pickup and delivery coordinates are non-zero. The route result sets the
 * distance, the delivery-window text and, once a vehicle type is known, the price shown in the
 * total bar. publishOrder checks the form field by field, builds a JSON order from this shared
 * state and posts it. publishCallBack then opens the payment screen or closes the activity.
 * bindView must run before initView, because initView uses the views and the activity that
 * bindView stores.
 */
package com.zt.client.model;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.activity.AccountingRulesActivity;
import com.zt.client.activity.ChooseMotorcycleTypeActivity;
import com.zt.client.activity.PayActivity;
import com.zt.client.activity.PoiSearchActivity;
import com.zt.client.activity.SpecRequireActivity;
import com.zt.client.adapter.SignAdapter;
import com.zt.client.base.BaseActivity;
import com.zt.client.request.HackRequest;
import com.zt.client.response.MotorTypeResponse;
import com.zt.client.response.Response;
import com.zt.client.utils.LoginUtils;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.utils.StringUtils;
import com.zt.client.utils.ToastUtils;
import com.zt.client.view.ChooseTimeWindow;
import com.zt.client.view.NoScrollGridView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every callback (clicks, location, route search, HTTP reply) reads and writes the fields below,
 * so the order in which they fire decides what the form shows.
 */
public class ChartBusModel implements View.OnClickListener, AMapLocationListener, RouteSearch.OnRouteSearchListener {
	private BaseActivity ac;
	private RelativeLayout quTimeLayout, goodsSizeLayout,
			goodsSpecRequireLayout, payway1, payway2, totalLayout;
	private TextView detailRuleBtn, chooseSizeText, spec_require_text,
			payWayCheck2, qu_time_text, totalTimeTexts, totalMoneyText,
			startAddrText, endAddrText, publishOrderBtn;
	private ImageView payWayCheck1;
	private EditText userNameText, userPhoneText, goodsNumText, elseGoodsName,
			detailQuAddrText, detialAddrText;
	SimpleDateFormat sdf;
	private NoScrollGridView goodsGridView;
	private SignAdapter signAdapter;
	/**
	 * Maps a grid position to 0 (unselected) or 1 (selected). initGridData builds one entry per
	 * goods name, and publishOrder reads it to build the description.
	 */
	private Map<Integer, Integer> checkedMap;

	/**
	 * Built by chooseRequire and sent as addRequir only while pay way 1 is active. It stays null
	 * when nothing was chosen.
	 */
	private String require = null;
	/**
	 * True only while pay way 2 is selected. It makes publishOrder ignore both the grid goods and
	 * the requirement text.
	 */
	private boolean isCheck = false;
	/**
	 * Holds either the default 2-4小时 set in bindView or a chosen time in the sdf pattern.
	 * initChooseTime parses it back with sdf.
	 */
	private String time;

	private AMapLocationClient mLocationClient = null;
	private AMapLocationClientOption mLocationOption = null;
	private LocationSource.OnLocationChangedListener mListener = null;
	private boolean isFirstLoc = true;
	/**
	 * Stays -1 until a route result arrives, then holds kilometres rounded to two decimals.
	 * chooseMotorType only prices when it is above zero.
	 */
	private float distance = -1;
	private MotorTypeResponse motorTypeResponse;
	private double totalMoney;// 总费用
	private double inFactMoney;// 司机实际获得收入
	private double maxSize;
	private String city, cityCode, province;
	private String street, area, detailAddr;//街道名，区/县，详细地址
	private PoiSearch poiSearch;
	RouteSearch routeSearch;
	private float totalSecond;// 规划的预计时间
	private Date curTime;
	private Date minTime, maxTime, min1Time, max1Time, min2Time, max2Time,
			min3Time, max3Time;
	private int totalTraffice;// 红绿灯个数
	private float roadMoney;// 预算过路费
	/**
	 * Is -1 before any pay way is picked, then 1 or 2. It is sent as payTimeType, and in the
	 * callback a value of 1 leads to the payment screen.
	 */
	private int currentWay=-1;

	private int minutes, hour, second;

	/**
	 * Scratch calendar shared by setTime and initTime. initTime leaves it null, so each caller
	 * creates a fresh one before the next use.
	 */
	Calendar cur;

	/**
	 * Requests a high-accuracy fix with address data, refusing mock locations.
	 * setOnceLocation(true) yields a single result, which arrives in onLocationChanged.
	 */
	public void initLocation() {
		mLocationClient = new AMapLocationClient(ac);
		mLocationClient.setLocationListener(this);
		mLocationOption = new AMapLocationClientOption();
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationOption.setNeedAddress(true);
		mLocationOption.setOnceLocation(true);
		mLocationOption.setWifiActiveScan(true);
		mLocationOption.setMockEnable(false);
		mLocationOption.setInterval(2000);
		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();
	}

	/**
	 * Must be called before initView and before any other method that touches views. It stores the
	 * activity, looks up every view, registers this object as click listener on nine of them, and
	 * sets the default time text that later branches test for.
	 */
	public void bindView(BaseActivity ac) {
		this.ac = ac;
		goodsSizeLayout = (RelativeLayout) ac.findViewById(R.id.goods_size_layout);
		goodsSpecRequireLayout = (RelativeLayout) ac.findViewById(R.id.spec_require_layout);
		quTimeLayout = (RelativeLayout) ac.findViewById(R.id.qu_time_layout);
		chooseSizeText = (TextView) ac.findViewById(R.id.goods_size_text);
		spec_require_text = (TextView) ac.findViewById(R.id.spec_require_text);
		payway1 = (RelativeLayout) ac.findViewById(R.id.send_goods_pay_layout);
		payway2 = (RelativeLayout) ac.findViewById(R.id.qu_goods_pay_layout);
		payWayCheck1 = (ImageView) ac.findViewById(R.id.pay_check1);
		payWayCheck2 = (TextView) ac.findViewById(R.id.pay_check2);
		qu_time_text = (TextView) ac.findViewById(R.id.qu_time_text);
		detailRuleBtn = (TextView) ac.findViewById(R.id.rule_detial_btn);
		totalTimeTexts = (TextView) ac
				.findViewById(R.id.order_total_time_text);
		totalMoneyText = (TextView) ac
				.findViewById(R.id.order_total_money_text);
		startAddrText = (TextView) ac.findViewById(R.id.qu_addr_edit);
		endAddrText = (TextView) ac.findViewById(R.id.song_addr_edit);
		publishOrderBtn = (TextView) ac.findViewById(R.id.publish_order_btn);
		goodsGridView = (NoScrollGridView) ac.findViewById(R.id.sign_grid_view);
		totalLayout = (RelativeLayout) ac.findViewById(R.id.publish_order_total_layout);
		detialAddrText=(EditText) ac.findViewById(R.id.song_detail_addr_edit);
		elseGoodsName=(EditText) ac.findViewById(R.id.else_good_name);
		userNameText = (EditText) ac.findViewById(R.id.goods_reciver_person_name);
		userPhoneText = (EditText) ac.findViewById(R.id.goods_reciver_person_tel_text);
		goodsNumText = (EditText) ac.findViewById(R.id.goods_nums_text);
		detailQuAddrText=(EditText) ac.findViewById(R.id.qu_detail_addr_edit);
		sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
		time="2-4小时";

		goodsSizeLayout.setOnClickListener(this);
		quTimeLayout.setOnClickListener(this);
		payway1.setOnClickListener(this);
		payway2.setOnClickListener(this);
		goodsSpecRequireLayout.setOnClickListener(this);
		detailRuleBtn.setOnClickListener(this);
		publishOrderBtn.setOnClickListener(this);
		startAddrText.setOnClickListener(this);
		endAddrText.setOnClickListener(this);
	}

	/**
	 * Drops view references and resets all four coordinates to 0, so no route search runs until
	 * both points are picked again. bindView must run again before any view is used.
	 */
	public void unbindView() {
		detailRuleBtn = null;
		totalTimeTexts = null;
		totalMoneyText = null;
		startAddrText = null;
		endAddrText = null;

		goodsSizeLayout = null;
		goodsSpecRequireLayout = null;
		quTimeLayout = null;
		spec_require_text = null;
		chooseSizeText = null;
		payway1 = null;
		payway2 = null;
		payWayCheck1 = null;
		payWayCheck2 = null;
		qu_time_text = null;
		publishOrderBtn = null;
		elseGoodsName=null;
		userNameText = null;
		userPhoneText = null;
		goodsGridView = null;
		signAdapter = null;
		checkedMap = null;


		totalLayout = null;

		totalTraffice = 0;
		startLatitude = 0;
		startLongitude = 0;
		endLatitude = 0;
		endLongitude = 0;
	}

	/**
	 * Moves the shared cur to the given hour on its current day, with minutes and seconds set to
	 * zero. Milliseconds are left untouched.
	 */
	private void setTime(int hour) {
		cur.set(Calendar.HOUR_OF_DAY, hour);
		cur.set(Calendar.MINUTE, 0);
		cur.set(Calendar.SECOND, 0);
	}

	/**
	 * 初始化收货时间配置
	 */
	private void initTime() {
		// cur must hold a fresh calendar on entry, because today's window boundaries take their
		// date from it.
		setTime(9);
		minTime = cur.getTime();// 今天9点
		setTime(13);
		maxTime = cur.getTime();// 今天13点
		setTime(13);
		min1Time = cur.getTime();// 今天13点
		setTime(17);
		max1Time = cur.getTime();// 今天17点
		// Advances to tomorrow before the last four boundaries are set. The hour is overwritten
		// right after by setTime.
		cur.add(Calendar.DATE, 1);
		setTime(9);
		min2Time = cur.getTime();// 明天9点
		setTime(13);
		max2Time = cur.getTime();// 明天13点
		setTime(13);
		min3Time = cur.getTime();// 明天13点
		setTime(17);
		max3Time = cur.getTime();// 明天17点
		// Cleared so that the next caller has to build a new calendar before setTime can run.
		cur = null;
	}

	/**
	 * Picks the promised delivery window by comparing curTime, the ready time, against the
	 * boundaries from initTime. The comparisons are strict, so a ready time exactly on a boundary
	 * matches neither window next to it.
	 */
	private void initTimeText() {
		// Example: at 10:00 the ready time is 12:00, which is inside today 9-13, so today
		// 13:00-17:00 is shown. A ready time of 20:00 is after today 17:00 and before tomorrow
		// 9:00, giving tomorrow 13:00-17:00. A ready time before today 9:00 matches no branch and
		// leaves the text unchanged.
		if (curTime.before(maxTime) && curTime.after(minTime)) {
			totalTimeTexts.setText("里程" + distance + "公里;预计今天13:00-17:00送达");
		} else if (curTime.before(max1Time) && curTime.after(min1Time)) {
			totalTimeTexts.setText("里程" + distance + "公里;预计明天9:00-13:00送达");
		} else if ((curTime.before(max2Time) && curTime.after(min2Time))
				|| curTime.before(min2Time) && curTime.after(max1Time)) {
			totalTimeTexts.setText("里程" + distance + "公里;预计明天13:00-17:00送达");
		} else if (curTime.before(max3Time) && curTime.after(min3Time)) {
			totalTimeTexts.setText("里程" + distance + "公里;预计后天9:00-13:00送达");
		} else if (curTime.after(max3Time)) {
			totalTimeTexts.setText("里程" + distance + "公里;预计后天13:00-17:00送达");
		}
	}

	/**
	 * Handles the default 2-4 hour option: the ready time is now plus two hours. A second fresh
	 * calendar is needed because initTime consumes cur.
	 */
	private void initCurTime() {
		cur = Calendar.getInstance();
		cur.add(Calendar.HOUR, 2);// 当前时间2个小时后
		curTime = cur.getTime();
		cur = Calendar.getInstance();
		initTime();// 初始化各项时间配置
		initTimeText();
	}

	/**
	 * Uses the chosen time itself as the ready time. The window boundaries still come from the
	 * current day, through a fresh cur.
	 */
	private void initChooseTime() {
		Date date1=null;
		try {
			// time must match the sdf pattern. On a parse failure date1 stays null.
			date1 = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (cur == null) {
			cur = Calendar.getInstance();
		}
		cur.setTime(date1);
		curTime = cur.getTime();
		cur = Calendar.getInstance();
		initTime();
		initTimeText();
	}

	/**
	 * 选择收货时间
	 */
	public void chooseTime(Date date) {
		// Stores the picked time in the same pattern sdf parses, shows it, and refreshes the
		// delivery-window text. The same string is later sent as callTime.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy年MM月dd日HH时mm分");

		time = dateFormat.format(date);
		qu_time_text.setText(time);
		// 计算时间
		if (time.equals("2-4小时")) {
			initCurTime();//当前时间
		} else {
			initChooseTime();//选择时间和实际预计时间
		}

	}

	/**
	 * 选择了商品特殊要求
	 */
	public void chooseRequire(String choose, String money, String word) {
		// Rebuilt from scratch on each call. choose holds the digits 1 (carry), 2 (assemble) and 3
		// (return receipt), and the three-digit case is tested first so the longest combination
		// wins. Example: choose 13, money 50 and an empty word give 搬运、回单、带款:50元.
		require = null;
		if (choose.contains("1") && choose.contains("2")
				&& choose.contains("3")) {
			require = "搬运、组装、回单";
		} else if (choose.contains("1") && choose.contains("2")) {
			require = "搬运、组装";
		} else if (choose.contains("1") && choose.contains("3")) {
			require = "搬运、回单";
		} else if (choose.contains("2") && choose.contains("3")) {
			require = "组装、回单";
		} else if (choose.contains("1")) {
			require = "搬运";
		} else if (choose.contains("2")) {
			require = "组装";
		} else if (choose.contains("3")) {
			require = "回单";
		}
		// Money and message are appended after the 、 separator, or they start the text when no
		// option digit matched.
		if (money != null && !StringUtils.isEmpty(money)) {
			if (require == null) {
				require = "带款:" + money + "元";
			} else {
				require += "、带款:" + money + "元";
			}
		}
		if (word != null && !StringUtils.isEmpty(word)) {
			if (require == null) {
				require = "捎话:" + word;
			} else {
				require += "、捎话:" + word;
			}

		}
		// With no digit, money or word, require stays null, and string concatenation renders the
		// label ending in null.
		spec_require_text.setText("额外需求："+require);
	}

	/**
	 * Pay way 1: marks the first check image and clears isCheck, so goods and requirements go into
	 * the order.
	 */
	private void checkOne() {
		currentWay = 1;
		isCheck = false;
		payWayCheck1.setBackgroundResource(R.mipmap.checked);
	}

	/**
	 * Pay way 2: sets isCheck, which drops the grid description and addRequir from the order. It
	 * also greys out the requirement row and makes it unclickable.
	 */
	private void checkTwo() {
		currentWay = 2;
		payWayCheck1.setBackgroundResource(R.mipmap.check_normal);
		isCheck = true;
		goodsSpecRequireLayout.setClickable(false);
		goodsSpecRequireLayout.setBackgroundResource(R.color.grey);
	}

	/**
	 * Called when a vehicle type is picked and again from onDriveRouteSearched, so the price
	 * appears whichever of the two arrives last. With no route yet (distance -1), only the title
	 * is shown.
	 */
	public void chooseMotorType(MotorTypeResponse motorTypeResponse) {
		this.motorTypeResponse = motorTypeResponse;
		chooseSizeText.setText("选择车型："+motorTypeResponse.title);
		if (distance > 0) {
			calculatePrice();
			totalMoneyText.setText("费用估算:" + totalMoney + "元");
			totalLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 下单
	 */
	public void publishOrder() {
		// Checks fields in a fixed order: pickup address, delivery address, goods description,
		// receiver name, receiver phone, pay way, vehicle type and login. It stops at the first
		// failure with a toast or a login dialog.
		String description=null;
		String startAddr=startAddrText.getText().toString();
		String endAddr=endAddrText.getText().toString();
		String elseGoods=elseGoodsName.getText().toString();
		String reciveName=userNameText.getText().toString();
		String reciveTel=userPhoneText.getText().toString();

		if (startAddr!=null&&!StringUtils.isEmpty(startAddr)) {//判断取货地址
			if (endAddr!=null&&!StringUtils.isEmpty(endAddr)) {//判断送货地址
				// Joins the checked grid names with commas, then strips the final comma. For
				// example, positions 0 and 2 checked give 家具,生鲜, in the map's key iteration order.
				// This step is skipped under pay way 2.
				if (!isCheck&&(checkedMap!=null)) {
					for(Integer key:checkedMap.keySet()){
						if (checkedMap.get(key)==1) {
							if (description==null) {
								description=goodsList.get(key)+",";
							} else {
                                description+=goodsList.get(key)+",";
							}
						}
					}
					if (description!=null) {
						description=description.substring(0, description.length()-1);
					}
				}
				// Either free text or at least one grid pick counts as a description. When both
				// exist, the free text is the one sent.
				if (elseGoods!=null&&!StringUtils.isEmpty(elseGoods)||(description!=null&&!StringUtils.isEmpty(description))) {//判断物品描述
					if (reciveName!=null&&!StringUtils.isEmpty(reciveName)) {//判断收货人
						if (reciveTel!=null&&!StringUtils.isEmpty(reciveTel)) {//判断收货人电话
							if (currentWay==-1) {
								Toast.makeText(ac, "请选择付款方式", Toast.LENGTH_SHORT).show();
							} else {
								// Detail text is appended to the address with no separator.
								if (detialAddrText.getText().toString()!=null&&!StringUtils.isEmpty(detialAddrText.getText().toString())) {
									endAddr+=detialAddrText.getText().toString();
								}
								if (detailQuAddrText.getText().toString()!=null&&!StringUtils.isEmpty(detailQuAddrText.getText().toString())) {
									startAddr+=detailQuAddrText.getText().toString();
								}
								String callTime = time;
								// The default option is sent as an absolute time, now plus two
								// hours, in yyyy-MM-dd HH:mm:ss. A chosen time goes out in the
								// Chinese pattern set by chooseTime.
								if (time==null||time.equals("2-4小时")) {
									Calendar c = Calendar.getInstance();
									c.add(Calendar.HOUR_OF_DAY, 2);
									SimpleDateFormat df = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									callTime = df.format(c.getTime());
								}
								if (motorTypeResponse!=null&&motorTypeResponse.type!=null) {
									String sid = PreferencesUtils.getSID(ac);
									// With no stored session id, no request is sent and the login
									// dialog opens instead.
									if (sid==null) {
										LoginUtils.showDialog(ac, "登录提示", "您尚未登录，请先登录", 1);
										return;
									}
									JSONObject jsonObject = new JSONObject();
									try {
										if (!isCheck) {
											jsonObject.put("addRequir", require);//商品需求
										}
										jsonObject.put("callTime", callTime);
										jsonObject.put("command", "createOrderForCharter");
										jsonObject.put("deliverAddr", startAddr);
										// Coordinates go out as longitude first, then latitude.
										jsonObject.put("deliverLocation",
												"" + startLongitude+","+ startLatitude);
										if (elseGoods!=null&&!StringUtils.isEmpty(elseGoods)) {
											jsonObject.put("description", elseGoods);
										} else {
											jsonObject.put("description", description);
										}

										// Both amounts come from calculatePrice and stay 0 if no
										// price was computed yet.
										jsonObject.put("driverMoney", inFactMoney + "");
										jsonObject.put("totalMoney", totalMoney + "");
										jsonObject.put("sid", sid);
										jsonObject.put("payTimeType", currentWay + "");
										jsonObject.put("receipt", reciveName);
										jsonObject.put("receiptAddr", endAddr);
										jsonObject.put("receiptLocation", endLongitude+","+endLatitude+"");
										jsonObject.put("receiptTel", reciveTel);
										jsonObject.put("type", motorTypeResponse.type);
									} catch (JSONException e) {
										// A failed put only shows a toast. The request below still
										// runs with the fields set so far.
										e.printStackTrace();
										Toast.makeText(ac, "数据转换异常",
												Toast.LENGTH_SHORT).show();
									}
									new HackRequest().request(jsonObject.toString(),
											publishCallBack, "http://203.0.113.1:80/user.php");
								} else {
									Toast.makeText(ac, "请选择车型",
											Toast.LENGTH_SHORT).show();
								}

							}
						} else {
							Toast.makeText(ac, "收货人电话不能为空",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(ac, "收货人姓名不能为空",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ac, "物品描述不能为空",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ac, "收货地址不能为空",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ac, "取货地址不能为空",
					Toast.LENGTH_SHORT).show();
		}


	}

	/**
	 * Handles the server reply: a positive code means success, -10 asks for a fresh login, and any
	 * other code shows the server message.
	 */
	StringCallback publishCallBack = new StringCallback() {
		@Override
		public void onError(Request request, Exception e) {
			Toast.makeText(ac, "网络请求异常", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onResponse(String response) {
			Response res = new Response(response, ac);
			if (res.code > 0) {
				// Only pay way 1 goes to PayActivity, passing the orderId parsed from data, the
				// total and way 1. If data has no orderId, the id passed is null. Pay way 2 just
				// closes the form.
				if (currentWay == 1) {
					String orderid = null;
					try {
						Log.i("ii", "支付宝返回的结果是" + res.data);
						orderid = new JSONObject(res.data).getString("orderId");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					ToastUtils.showSuccess(ac, "下单成功");
					Bundle bundle = new Bundle();
					bundle.putString("order_id", orderid);
					bundle.putString("totalMoney", totalMoney + "");
					bundle.putInt("way", 1);
					ac.startActivity(PayActivity.class, bundle);
					ac.finish();
				} else {
					ToastUtils.showSuccess(ac, "下单成功");
					ac.finish();
				}
			} else if (res.code == -10) {
				LoginUtils.showDialog(ac, "登录提示", "会话已过期,请重新登录", 1);
			} else {
				Toast.makeText(ac, res.msg, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Goods names indexed by grid position. checkedMap uses the same indices.
	 */
	List<String> goodsList;

	@Override
	public void onClick(View v) {
		Bundle bundle;
		// Routes clicks from the nine views registered in bindView.
		switch (v.getId()) {
		case R.id.qu_addr_edit:
			// Clearing the old coordinates makes initAddr wait for a fresh pick before it searches
			// a route. poi_type 1 and 2 are the same type values initAddr accepts, and city_code
			// comes from the last location fix.
			startLatitude = 0;
			startLongitude = 0;
			bundle = new Bundle();
			bundle.putInt("poi_type", 1);
			bundle.putString("city_code", cityCode);
			ac.startActivity(PoiSearchActivity.class, bundle);
			break;
		case R.id.song_addr_edit:
			endLatitude = 0;
			endLongitude = 0;
			Bundle songBundle = new Bundle();
			songBundle.putInt("poi_type", 2);
			songBundle.putString("city_code", cityCode);
			ac.startActivity(PoiSearchActivity.class, songBundle);
			break;
		case R.id.qu_time_layout:
			ac.hideKeyboard();
			new ChooseTimeWindow(ac, 1).showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.spec_require_layout:
			ac.startActivity(SpecRequireActivity.class);
			break;
		case R.id.goods_size_layout:
			ac.hideKeyboard();
			ac.startActivity(ChooseMotorcycleTypeActivity.class);
			break;
		case R.id.send_goods_pay_layout:
			checkOne();
			break;
		case R.id.qu_goods_pay_layout:
			checkTwo();
			break;
		case R.id.rule_detial_btn:
			ac.startActivity(AccountingRulesActivity.class);
			break;

		case R.id.publish_order_btn:
			publishOrder();
			break;
		default:
			break;
		}
	}

	/**
	 * A value of 0 means not set. initAddr only searches a route when both coordinates of the
	 * other point are non-zero.
	 */
	private double startLatitude=0,startLongitude=0,endLatitude=0,endLongitude=0;
	/**
	 * Selects pay way 1 by default, starts the location fix, fills the goods grid and registers
	 * for route results. It needs bindView first.
	 */
	public void initView() {
		checkOne();
		initLocation();
		initGridData();
		routeSearch=new RouteSearch(ac);
		routeSearch.setRouteSearchListener(this);
	}

	/**
	 * All eleven goods start unselected.
	 */
	private void initGridData(){
		checkedMap = new HashMap<Integer, Integer>();
		goodsList=new ArrayList<String>();
		goodsList.add("家具");
		goodsList.add("建材");
		goodsList.add("生鲜");
		goodsList.add("蔬菜");
		goodsList.add("食品");
		goodsList.add("服装");
		goodsList.add("配件");
		goodsList.add("设备");
		goodsList.add("电子产品");
		goodsList.add("日用品");
		goodsList.add("化工");
		for (int i = 0; i < goodsList.size(); i++) {
			checkedMap.put(i, 0);
		}
		signAdapter = new SignAdapter(ac);
		goodsGridView.setAdapter(signAdapter);

		signAdapter.refreshData(goodsList, checkedMap);
		goodsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Toggles the tapped item between 0 and 1, then redraws the grid from the same
				// list and map.
				if (checkedMap.get(position) == 1) {
					checkedMap.put(position, 0);
				} else if (checkedMap.get(position) == 0) {
					checkedMap.put(position, 1);
				}
				signAdapter.refreshData(goodsList, checkedMap);
			}
		});

	}
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// The fix becomes the pickup point even when no city code came back. In that case only the
		// address text is skipped, and a failure toast is shown instead.
		startLatitude = aMapLocation.getLatitude();
		startLongitude = aMapLocation.getLongitude();
		city = aMapLocation.getCity();
		area = aMapLocation.getDistrict();
		street =aMapLocation.getStreet();
		detailAddr=aMapLocation.getStreetNum();
		cityCode = aMapLocation.getCityCode();
		if (cityCode!=null&&!StringUtils.isEmpty(cityCode)) {
			startAddrText.setText(city+area+street+detailAddr);
		} else {
			Toast.makeText(ac, "定位失败，请检查后重试", Toast.LENGTH_SHORT).show();
		}
	}


	public void initAddr(int type, double latitude, double longitude, String addr) {
		// Type 1 sets the pickup and type 2 the delivery. A route search runs only once the other
		// point is also set, so whichever point is picked second triggers it.
		if (type==1) {
			startAddrText.setText(addr);
			this.startLatitude=latitude;
			this.startLongitude=longitude;
			if (endLongitude!=0&&endLatitude!=0) {
				routeSearch();
			}
		} else if(type==2){
			endAddrText.setText(addr);
			this.endLatitude=latitude;
			this.endLongitude=longitude;
			if (startLongitude!=0&&startLatitude!=0) {
				routeSearch();
			}
		}
	}

	public void routeSearch(){

		// Asks asynchronously for the single shortest driving route. The answer comes back in
		// onDriveRouteSearched.
		LatLonPoint startPoint = new LatLonPoint(startLatitude, startLongitude);
		LatLonPoint endPoint = new LatLonPoint(endLatitude,endLongitude);
		RouteSearch.FromAndTo fromAndto = new RouteSearch.FromAndTo(startPoint, endPoint);
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndto,
				RouteSearch.DRIVING_SINGLE_SHORTEST, null, null,"");
		routeSearch.calculateDriveRouteAsyn(query);
	}


	@Override
	public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
        System.out.println("走到这");
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errCode) {
		// Only the first path of a successful result is used.
		if(errCode == AMapException.CODE_AMAP_SUCCESS){
			if(driveRouteResult!=null&&driveRouteResult.getPaths()!=null&&
					driveRouteResult.getPaths().size()>0){
				DrivePath drivePath = driveRouteResult.getPaths()
						.get(0);
				totalTraffice=drivePath.getTotalTrafficlights();//计算红绿灯个数
				roadMoney=drivePath.getTolls();//路费
				List<DriveStep> steps=drivePath.getSteps();
				// Totals are rebuilt by summing each step's metres and seconds, then converting
				// them. Example: 15600 m and 5430 s give 15.6 km and 90 minutes, hence 1 hour and
				// 30 minutes.
				distance=0;
				totalSecond=0;
				hour = 0;
				minutes = 0;
				if (steps!=null&&steps.size()>0) {
					for (DriveStep s : steps) {
						distance = distance + s.getDistance();
						totalSecond = totalSecond + s.getDuration();
					}
				}
				if (distance!=0&&totalSecond!=0) {//判断路程和预计时间
					distance = distance / 1000;
					minutes = (int) (totalSecond / 60);
					if (minutes > 59) {
						hour = minutes / 60;
						minutes = minutes % 60;
					}
					if (distance<=0) {
						Toast.makeText(ac, "规划有误,请检查网络重试", Toast.LENGTH_SHORT).show();
					} else {
						//计算时间
						DecimalFormat df=new DecimalFormat("###.00");//保留两位小数
						// Rounded to two decimals by way of a string: 15.6 formats as 15.60 and
						// parses back to 15.6.
						distance=Float.parseFloat(df.format(distance));
						// Refreshes the window text for the current time choice, then re-prices if
						// a vehicle type is already known.
						if (time.equals("2-4小时")) {
							initCurTime();//当前时间
						} else {
							initChooseTime();//选择时间和实际预计时间
						}
						if (motorTypeResponse != null) {
							chooseMotorType(motorTypeResponse);
						}
					}
				}
			} else {
				Toast.makeText(ac, "对不起，没查询到结果",Toast.LENGTH_SHORT).show();
			}
		}else if(errCode == 27){
			Toast.makeText(ac, "net error",Toast.LENGTH_SHORT).show();
		}else if(errCode == 32){
			Toast.makeText(ac, "key error",Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(ac, "other error",Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

	}

	@Override
	public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

	}

	/**
	 * 计算包车价格
	 */
	private void calculatePrice(){
		// bulk and volumeRate must be numeric strings, or parseDouble throws. Example: bulk 2 and
		// volumeRate 0.5 give 2 per km, so 10 km gives driver money of 20 + 20 = 40. The total is
		// then (40 × 1.06 + 1) × 1.006 = 43.6604, rounded to 43.66.
		double kilometrePrice = Double.parseDouble(motorTypeResponse.bulk) * Double.parseDouble(motorTypeResponse.volumeRate) / 0.5;
		inFactMoney=20+distance*kilometrePrice;//司机实际获得的钱
		DecimalFormat df=new DecimalFormat("#.00");
		totalMoney=(inFactMoney*1.06+1)*1.006;
		// The total is computed from the unrounded driver money, and only then are both rounded to
		// two decimals by way of a string.
		inFactMoney=Double.parseDouble(df.format(inFactMoney));
		totalMoney=Double.parseDouble(df.format(totalMoney));
	}

}
