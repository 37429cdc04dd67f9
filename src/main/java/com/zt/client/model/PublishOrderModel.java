/*
 * Runs an order-publishing screen for a delivery service: it takes views from a host activity,
 * collects pickup and delivery details, the vehicle choice and options such as carrying and
 * returned receipts, estimates a price and submits the order to a server. An AMap location fix
 * fills the pickup address and stores coordinates in Singletonhud. routeSearch asks for a driving
 * route, and onDriveRouteSearched stores its length in kilometres in Singletonhud. calculatePrice
 * reads that distance together with send_way, the vehicle labels, the per-vehicle prices and
 * isMoveOn to set inFactMoney and totalMoney, and the tip is added on top for display and
 * submission. publishOrder validates the form and sends a CreateOrder request, and publishCallBack
 * may fetch the order number, upload waypoint addresses and reset the form. bindView must run
 * before initView, and both before any other call, because every handler dereferences the bound
 * views, ac and routeSearch.
 */
package com.zt.client.model;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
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
import com.amap.api.services.route.RouteSearch.DriveRouteQuery;
import com.amap.api.services.route.RouteSearch.FromAndTo;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.WalkRouteResult;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.PassAddressBean;
import com.zt.client.R;
import com.zt.client.activity.ChargeStandardAcitivty;
import com.zt.client.activity.MyOrderActivity;
import com.zt.client.activity.SpecRequireActivity;
import com.zt.client.adapter.MoveListAdapter;
import com.zt.client.adapter.MoveListAdapter2;
import com.zt.client.adapter.SignAdapter;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.MessageEvent;
import com.zt.client.request.HackRequest;
import com.zt.client.response.LianxirenResponse;
import com.zt.client.response.MoveListResponse;
import com.zt.client.response.Response;
import com.zt.client.response.UserResponse;
import com.zt.client.utils.LoginUtils;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.utils.Singletonhud;
import com.zt.client.utils.StringUtils;
import com.zt.client.utils.ToastUtils;
import com.zt.client.view.ChooseSizeWindow;
import com.zt.client.view.ChooseTimeWindow;
import com.zt.client.view.MyRelAddPointView;
import com.zt.client.view.NoScrollGridView;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 
 * @title 下单
 */
public class PublishOrderModel implements OnClickListener, AMapLocationListener,
		OnRouteSearchListener {
	private TextView detailRuleBtn, totalTimeTexts, totalMoneyText;// 计价规则
	private TextView startAddrText, endAddrText;// 起点、终点
	private RelativeLayout goodsSizeLayout, // 货物尺寸
			goodsSpecRequireLayout; // 特殊需求
	private TextView spec_require_text,chooseSizeText;
	private RelativeLayout payway1, payway2;// 支付方式
	private ImageView payWayCheck1, payWayCheck2;
	private TextView total;
	private TextView publishOrderBtn;// 提交信息
	/**
	 * Hidden until a price is computed; it is shown by calculatePrice and the size and weight
	 * handlers, and hidden when distance or size is missing.
	 */
	private FrameLayout totalLayout;// 预计费用布局，默认不显示
	private NoScrollGridView goodsGridView;
	List<String> goodsList;
	private SignAdapter signAdapter;
	/**
	 * Maps each goods grid position to 0 (unchecked) or 1 (checked). initGridData creates one
	 * entry per goodsList item, the grid click toggles them, and publishOrder reads the checked
	 * keys to build the description. unbindView sets it to null.
	 */
	private Map<Integer, Integer> checkedMap = new HashMap<Integer, Integer>();
	private EditText detialAddrText;// 送货详细地址
	private EditText elseGoodsName;
	private EditText goods_weight_text;
	private EditText userNameText, userPhoneText;
	private EditText faPersonName, faPersonTel;
	private EditText goodsNumText;
	private LinearLayout quTimeLayout;// 期望取货时间
	private EditText detailQuAddrText, tvShow;
	private int totalTraffice;
	private Double ShouLat, ShouLut;
	private PoiSearch poiSearch;
	private List<MyRelAddPointView> songAddressViewList;

	/**
	 * Reference time compared against the delivery windows by initTimeText; initChooseTime sets it
	 * from the appointment string.
	 */
	private Date curTime;// 当前时间
	private Date max1Time, max2Time, max3Time;// 下午最迟送达时间+次日上午最迟送达时间+次日下午最迟送达时间
	private Date min1Time, min2Time, min3Time;// 下午最早送达时间+次日上午最早送达时间+次日下午最早送达时间
	private Date maxTime;// 最迟时限
	private Date minTime;// 最早时限
	Calendar cur;
	/**
	 * Waypoints for the drive query when cx is null; its last element also serves as the route
	 * end, so it must not be empty on that path.
	 */
	public List<LatLonPoint> passPoint = new ArrayList<LatLonPoint>();
	private double maxSize;// 最长边尺寸
	public double begnLatitude, begnLongitude;// 起点经纬度
	public double endLatitude, endLongitude;// 终点经纬度
	public double endTJLat, endTJLng;// 推荐终点经纬度
	public String endAdd;// 终点名称
	public String endTel;// 终点电话
	private String length, width, height;
	private String weight;
	/**
	 * Order price including the carrying fee when it applies, rounded to two decimals; the tip
	 * (thanksprice) is added only when displaying and submitting.
	 */
	private double totalMoney = 0;// 订单费用
	/**
	 * Distance-based fare from calculatePrice before the carrying fee, rounded to two decimals and
	 * shown as the estimate text.
	 */
	private double inFactMoney = 0;// 线上实付的费用

	/**
	 * checkOne sets 1 and checkTwo sets 2, while -1 makes publishOrder refuse to submit; initView
	 * calls checkOne, so 1 is the starting value. Sent as payTimeType.
	 */
	private int currentWay = -1; // 支付方式 1：寄付 2：到付
	private double goodsNum = 0;// 货物数量
	/**
	 * True only after checkTwo. While it is true, publishOrder skips building the description from
	 * the checked grid items.
	 */
	private boolean isCheck = false;
	private TextView qu_time_text;

	/**
	 * Static coordinate strings that, when non-empty, replace the located coordinates in
	 * deliverLocation. publishCallBack empties both after a successful order, and because they are
	 * static every instance sees the same values.
	 */
	public static String startLatitude = "";// 判断本地联系地址
	public static String startLongitude = "";// 判断本地联系地址
	private String require = null; // 额外需求
	private String choose, money, words;// 额外需求
	private BaseActivity ac;// 实例
	private final int mode = 2;// 路线规划的模式
	/**
	 * Non-null selects the direct start-to-end route in routeSearch; that method sets it to ""
	 * afterwards, which is still non-null, so later calls also go direct until it is set to null.
	 */
	public String cx = "";// 判断开始地址中的来源
	/**
	 * Read by the waypoint upload callback: when non-null it is reset to "", otherwise
	 * mPassAddressData is cleared.
	 */
	public String cxs;
	private String latitude = "";// 经纬度
	private String longitude = "";// 经纬度
	/**
	 * 声明AMapLocationClient类对象
	 */
	private AMapLocationClient mLocationClient = null;
	/**
	 * 声明AMapLocationClientOption对象
	 */
	private AMapLocationClientOption mLocationOption = null;
	private LocationSource.OnLocationChangedListener mListener = null;
	private boolean isFirstLoc = true;
	/**
	 * Toggled by checkThree; isMoveOn mirrors it as "1"/"0", and that string is what
	 * calculatePrice tests and publishOrder sends as handlingFee.
	 */
	private boolean isMove = false;// 是否搬运
	private String isMoveOn = "0";//是否搬运内容；
	private LinearLayout faster_linear, move_linear;
	private String time;
	/**
	 * Pattern "#.00" is used by calculatePrice to round both amounts, e.g. 31.5 formats as "31.50"
	 * and parses back to 31.5; zero formats as ".00", which still parses to 0.0.
	 */
	DecimalFormat df;
	private TextView move_cost_txt, move_linear_txt, faster_linear_txt,
			attime_txt, appointment_txt,txl;
	private LinearLayout select_linear;
	private RelativeLayout move_goods_pay_layout;
	private EditText thankspay;
	/**
	 * Same pattern chooseTime uses to build time, so initChooseTime can parse that string back
	 * into a Date.
	 */
	SimpleDateFormat sdf;
	private ImageView payWayCheck3;
	private EditText dai_kuan_money_text, require_word_text; // 代垫金额，备注
	private ProgressBar progressBar;
	private RelativeLayout relative1, relative2;
	private TextView item1, item2;
	private LinearLayout popsort_other_top, popsort_other;
	private ListView mListView1, mListView2;
	private float popheight;
	/**
	 * Row picked in the first vehicle list; movelist3.get(selectIndex) yields the child rows shown
	 * in the second list, and selectIndex2 is the row picked there.
	 */
	private int selectIndex = 0;
	private int selectIndex2 = 0;
	private RelativeLayout danLayout;
	private ImageView danCheck;

	/**
	 * Called from initView and again by each publishOrder, and each call builds a new client. With
	 * once-location enabled, each start delivers a single fix to onLocationChanged, which
	 * overwrites the pickup address field and the Singletonhud coordinates.
	 */
	public void initLocation() {
		// 初始化定位
		mLocationClient = new AMapLocationClient(ac);
		// 设置定位回调监听
		mLocationClient.setLocationListener(this);
		// 初始化定位参数
		mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
		// 设置是否返回地址信息（默认返回地址信息）
		mLocationOption.setNeedAddress(true);
		// 设置是否只定位一次,默认为false
		mLocationOption.setOnceLocation(true);
		// 设置是否强制刷新WIFI，默认为true，强制刷新。
		mLocationOption.setWifiActiveScan(true);
		// 设置是否允许模拟位置,默认为false，不允许模拟位置
		mLocationOption.setMockEnable(false);
		// 设置定位间隔,单位毫秒,默认为2000ms
		mLocationOption.setInterval(2000);
		// 给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		// 启动定位
		mLocationClient.startLocation();
	}


	/**
	 * Tip amount parsed from thankspay; it is 0 when the field is empty, not numeric or contains a
	 * CJK character.
	 */
	private double thanksprice = 0;

	private final int ROUTE_TYPE_DRIVE = 2;
	/**
	 * One child list per parent row of movelist, appended in the same order, so the position of a
	 * row in the first list picks its children. Each successful vehicle-list load appends to it.
	 */
	private List<List<MoveListResponse>> movelist3 = new ArrayList<List<MoveListResponse>>(); // 包含了所有模式；
	private List<MoveListResponse> movelist, movelist2; // 第一列和第二列
	private MoveListAdapter moveListAdapter; // 第一列对应的推送数据
	private MoveListAdapter2 moveListAdapter2; // 第二列对应的推送数据

	/**
	 * 绑定
	 * 
	 * @param ac
	 */
	public void bindView(BaseActivity ac) {
		this.ac = ac;
		lin_song_address = (LinearLayout) ac
				.findViewById(R.id.lin_song_address);
		goodsSizeLayout = (RelativeLayout) ac
				.findViewById(R.id.goods_size_layout);
		txl = (TextView) ac
				.findViewById(R.id.txl);
		goodsSpecRequireLayout = (RelativeLayout) ac
				.findViewById(R.id.spec_require_layout);
		quTimeLayout = (LinearLayout) ac.findViewById(R.id.qu_time_layout);
		chooseSizeText = (TextView) ac.findViewById(R.id.goods_size_text);
		spec_require_text = (TextView) ac.findViewById(R.id.spec_require_text);
		payway1 = (RelativeLayout) ac.findViewById(R.id.send_goods_pay_layout);
		payway2 = (RelativeLayout) ac.findViewById(R.id.qu_goods_pay_layout);
		payWayCheck1 = (ImageView) ac.findViewById(R.id.pay_check1);
		payWayCheck2 = (ImageView) ac.findViewById(R.id.pay_check2);
		detailRuleBtn = (TextView) ac.findViewById(R.id.rule_detial_btn);
		totalTimeTexts = (TextView) ac.findViewById(R.id.order_total_time_text);
		totalMoneyText = (TextView) ac.findViewById(R.id.order_total_money_text);
		startAddrText = (TextView) ac.findViewById(R.id.qu_addr_edit);
		endAddrText = (TextView) ac.findViewById(R.id.song_addr_edit);
		publishOrderBtn = (TextView) ac.findViewById(R.id.publish_order_btn);
		goodsGridView = (NoScrollGridView) ac.findViewById(R.id.sign_grid_view);
		totalLayout = (FrameLayout) ac
				.findViewById(R.id.publish_order_total_layout);
		detialAddrText = (EditText) ac.findViewById(R.id.song_detail_addr_edit);
		elseGoodsName = (EditText) ac.findViewById(R.id.else_good_name);
		userNameText = (EditText) ac.findViewById(R.id.goods_reciver_person_name);
		userPhoneText = (EditText) ac.findViewById(R.id.goods_reciver_person_tel_text);
		faPersonName = (EditText) ac.findViewById(R.id.goods_fa_persfaon_name);
		faPersonTel = (EditText) ac.findViewById(R.id.goods_fa_person_tel_text);
		tvShow = (EditText) ac.findViewById(R.id.tv_show);
		goodsNumText = (EditText) ac.findViewById(R.id.goods_nums_text);
		detailQuAddrText = (EditText) ac.findViewById(R.id.qu_detail_addr_edit);
		move_cost_txt = (TextView) ac.findViewById(R.id.move_cost_txt);
		move_goods_pay_layout = (RelativeLayout) ac
				.findViewById(R.id.move_goods_pay_layout);
		payWayCheck3 = (ImageView) ac.findViewById(R.id.pay_check3);
		danLayout = (RelativeLayout) ac.findViewById(R.id.danLayout);
		danCheck = (ImageView) ac.findViewById(R.id.danCheck);
		dai_kuan_money_text = (EditText) ac
				.findViewById(R.id.dai_kuan_money_text);
		require_word_text = (EditText) ac.findViewById(R.id.require_word_text);
		province_location = (TextView) ac.findViewById(R.id.province_location);
		faster_linear = (LinearLayout) ac.findViewById(R.id.faster_linear);
		move_linear = (LinearLayout) ac.findViewById(R.id.move_linear);
		total = (TextView) ac.findViewById(R.id.total);
		thankspay = (EditText) ac.findViewById(R.id.thankspay);
		faster_linear_txt = (TextView) ac.findViewById(R.id.faster_linear_txt);
		move_linear_txt = (TextView) ac.findViewById(R.id.move_linear_txt);
		attime_txt = (TextView) ac.findViewById(R.id.attime_txt);
		appointment_txt = (TextView) ac.findViewById(R.id.appointment_txt);
		goods_weight_text = (EditText) ac.findViewById(R.id.goods_weight_text);
		select_linear = (LinearLayout) ac.findViewById(R.id.select_linear);
		progressBar = (ProgressBar) ac.findViewById(R.id.progressBar);
		df = new DecimalFormat("#.00");
		sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
		time = "";

		txl.setOnClickListener(this);
		attime_txt.setOnClickListener(this);
		appointment_txt.setOnClickListener(this);
		goodsSizeLayout.setOnClickListener(this);
		goodsSpecRequireLayout.setOnClickListener(this);
		quTimeLayout.setOnClickListener(this);
		payway1.setOnClickListener(this);
		payway2.setOnClickListener(this);
		move_goods_pay_layout.setOnClickListener(this);

		danLayout.setOnClickListener(this);
		detailRuleBtn.setOnClickListener(this);
		publishOrderBtn.setOnClickListener(this);
		faster_linear.setOnClickListener(this);
		move_linear.setOnClickListener(this);

		// On each edit the tip is recomputed and the total label becomes totalMoney plus tip, e.g.
		// totalMoney 30 and tip "5" show "35.00".
		thankspay.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			public void afterTextChanged(Editable s) {
				// Reset first, so an empty field (the loop does not run) or an early return leaves
				// the tip at 0.
				thanksprice = 0;
				for (int i = 0; i < thankspay.getText().toString().trim()
						.length(); i++) {
					// Tests one character at a time against the CJK ideograph range. The first
					// match toasts and returns before the total label is updated, so the old total
					// stays on screen while thanksprice stays 0.
					Pattern p = Pattern.compile("^[\\u4e00-\\u9fa5]*$");
					Matcher m = p.matcher(String.valueOf(thankspay.getText().toString().trim().charAt(i)));
					if (m.matches()) {
						Toast.makeText(ac, "不能为中文", Toast.LENGTH_SHORT).show();
						return;
					} else {
						try {
							// Parses the whole trimmed text on every pass, so every pass gives the
							// same value; unparseable input such as "5.5.5" falls back to 0.
							thanksprice = Double.parseDouble(thankspay.getText()
									.toString().trim());
						} catch (NumberFormatException e) {
							thanksprice = 0;
						}
					}
				}
				// The watcher already runs on the UI thread, so runOnUiThread executes the label
				// update at once.
				ac.runOnUiThread(new Runnable() {
					public void run() {
						DecimalFormat df = new DecimalFormat("0.00");
						total.setText(df.format(new BigDecimal(String.valueOf(totalMoney + thanksprice))));
					}
				});
			}
		});
		// Parses this field's text into goodsNum and reprices. The work sits inside the
		// per-character loop, so it repeats once per character, and a CJK character stops the loop
		// after the toast, leaving whatever earlier passes set.
		goods_weight_text.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			public void afterTextChanged(Editable s) {

				for (int i = 0; i < goods_weight_text.getText().toString().trim().length(); i++) {
					Pattern p = Pattern.compile("^[\\u4e00-\\u9fa5]*$");
					Matcher m = p.matcher(goods_weight_text.getText().toString().trim().charAt(i) + "");
					if (m.matches()) {
						Toast.makeText(ac, "不能为中文", Toast.LENGTH_SHORT).show();
						break;
					}

					// Both a routed distance and a chosen size are needed; until then the estimate
					// reads as not computable and the total layout is hidden.
					if (distance == 0 || maxSize == 0) {
						// 还未选择地址或尺寸
						totalMoneyText.setText("暂无尺寸与数量，无法计算");
						totalLayout.setVisibility(View.GONE);
					} else {
						// Uses the untrimmed Editable; an empty string hides the total, and a
						// non-number sets goodsNum to 0 before repricing.
						String sizeText = s.toString();
						if (sizeText != null && !StringUtils.isEmpty(sizeText)) {
							try {
								goodsNum = Double.parseDouble(sizeText);
							} catch (NumberFormatException e) {
								goodsNum = 0;
							}
							// 调用计算价格的方法；
							calculatePrice();
							totalMoneyText.setText("费用估算:" + inFactMoney + "元");
							totalLayout.setVisibility(View.VISIBLE);
							DecimalFormat df = new DecimalFormat("0.00");
							// Overrides the label calculatePrice just set, adding the tip to the
							// total.
							total.setText(df.format(new BigDecimal(String
									.valueOf((totalMoney + thanksprice)))));
						} else {
							totalLayout.setVisibility(View.GONE);
						}
					}
				}
			}
		});

	}

	/**
	 * 设置起始地址
	 * 
	 * @param addr
	 */
	public void setStartAddr(String addr) {
		System.out.println("发货地址：" + addr);
		detailQuAddrText.setText(addr);
	}

	/**
	 * 设置目的地地址
	 * 
	 * @param addr
	 */
	public void setEndAddr(String addr) {
		detialAddrText.setText(addr);
	}

	/**
	 * 解除绑定
	 */
	public void unbindView() {
		detailRuleBtn = null;
		totalTimeTexts = null;
		startAddrText = null;
		goodsSizeLayout = null;
		goodsSpecRequireLayout = null;
		quTimeLayout = null;
		spec_require_text = null;
		chooseSizeText = null;
		payway1 = null;
		payway2 = null;
		payWayCheck1 = null;
		payWayCheck2 = null;
		publishOrderBtn = null;
		elseGoodsName = null;
		userNameText = null;
		userPhoneText = null;
		goodsGridView = null;
		signAdapter = null;
		checkedMap = null;
		totalLayout = null;
		totalTraffice = 0;
		endLatitude = 0L;
		endLongitude = 0L;
		length = null;
		width = null;
		height = null;
	}

	/**
	 * Requires cur to be set, and uses cur's date as the base day: today 9–13 (minTime/maxTime)
	 * and 13–17 (min1/max1), then tomorrow 9–13 (min2/max2) and 13–17 (min3/max3). It ends by
	 * setting cur to null, so each caller must create cur first.
	 */
	private void initTime() {
		// 最早最迟时限
		setTime(9);
		minTime = cur.getTime();
		setTime(13);
		maxTime = cur.getTime();
		// 上午到下午最迟时限
		setTime(13);
		min1Time = cur.getTime();
		setTime(17);
		max1Time = cur.getTime();
		// 次日上午到下午最迟时限
		cur.add(Calendar.DATE, 1);
		setTime(9);
		min2Time = cur.getTime();
		setTime(13);
		max2Time = cur.getTime();
		setTime(13);
		min3Time = cur.getTime();
		setTime(17);
		max3Time = cur.getTime();
		cur = null;
	}

	/**
	 * Branches are tested in order with strict before/after, and the text also embeds distance.
	 * For example 10:30 gives today 13:00–17:00, 15:00 gives tomorrow 9:00–13:00, and any time
	 * between today 17:00 and tomorrow 13:00 gives tomorrow 13:00–17:00. A time before today's
	 * 9:00 matches nothing and leaves the text unchanged.
	 */
	private void initTimeText() {
		if (curTime.before(maxTime) && curTime.after(minTime)) {
			totalTimeTexts.setText("里程" + distance + "公里;预计今天13:00-17:00送达");
		} else if (curTime.before(max1Time) && curTime.after(min1Time)) {
			totalTimeTexts.setText("里程" + distance + "公里;预计明天9:00-13:00送达");
		} else if ((curTime.before(max2Time) && curTime.after(min2Time))
				|| (curTime.before(min2Time) && curTime.after(max1Time))) {
			totalTimeTexts
					.setText("里程" + distance + "公里;预计明天13:00-17:00送达");
		} else if (curTime.before(max3Time) && curTime.after(min3Time)) {
			totalTimeTexts
					.setText("里程" + distance + "公里;预计后天9:00-13:00送达");
		} else if (curTime.after(max3Time)) {
			totalTimeTexts
					.setText("里程" + distance + "公里;预计后天13:00-17:00送达");
		}
	}

	private void setTime(int hour) {// 把日历设为指定的整点
		cur.set(Calendar.HOUR_OF_DAY, hour);
		cur.set(Calendar.MINUTE, 0);
		cur.set(Calendar.SECOND, 0);
	}

	private void initCurTime() {
		cur = Calendar.getInstance();
		cur.add(Calendar.HOUR, 2);
		curTime = cur.getTime();
		initTime();
		initTimeText();
	}

	/**
	 * Uses cur only to hold the parsed appointment as curTime, then replaces it with a fresh
	 * current Calendar, so the windows are built from today's date. An appointment tomorrow at
	 * 10:00 fails the first two tests, falls inside tomorrow 9–13, and shows tomorrow 13:00–17:00.
	 */
	private void initChooseTime() {
		Date date1 = null;
		try {
			date1 = sdf.parse(time);
		} catch (ParseException e1) {
			e1.printStackTrace();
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

	// 选择预约取货时间
	public void chooseTime(Date date) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
		time = df.format(date);
		ontime = "1";
		appointment_txt.setTextColor(Color.parseColor("#ffffff"));
		appointment_txt.setBackgroundResource(R.drawable.textrightshape3);
		attime_txt.setTextColor(Color.parseColor("#000000"));
		attime_txt.setBackgroundResource(R.drawable.textshape1);
		if (!time.equals("")) {
			initChooseTime();
		}
	}

	// 货物尺寸
	public void chooseSize(String length, String width, String height) {
		this.width = width;
		this.height = height;
		this.length = length;
		chooseSizeText.setText("货物尺寸(长X宽X高):" + length + "米X" + width + "米X"
				+ height + "米");
		double w = Double.parseDouble(width.trim());
		double h = Double.parseDouble(height.trim());
		double l = Double.parseDouble(length.trim());

		if (w >= h) {
			maxSize = w;
		} else {
			maxSize = h;
		}
		if (maxSize < l) {
			maxSize = l;
		}
		// Reprices only once a route distance and a goods number exist, otherwise the estimate is
		// hidden.
		if (distance == 0 || goodsNum == 0) {
			// 还未选择地址或尺寸
			totalMoneyText.setText("暂无尺寸与数量，无法计算");
			totalLayout.setVisibility(View.GONE);
		} else {
			// 调用计算价格的方法；
			calculatePrice();
			totalMoneyText.setText("费用估算:" + inFactMoney + "元");
			totalLayout.setVisibility(View.VISIBLE);
		}
	}

	// 特殊需求说明
	public void chooseRequire(String choose, String money, String word) {
		this.choose = choose;
		this.money = money;
		this.words = word;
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
		// When choose holds none of the codes, require keeps its earlier value and the money and
		// message are appended to that.
		if (money != null && !StringUtils.isEmpty(money)) {
			if (require == null) {
				require = "带款:" + money + "元";
			} else {
				require = require + "、带款:" + money + "元";
			}
		}
		if (word != null && !StringUtils.isEmpty(word)) {
			if (require == null) {
				require = "捎话:" + word;
			} else {
				require = require + "、捎话:" + word;
			}
		}

		spec_require_text.setText("额外需求：" + require);
	}

	private void ewaiData(String choose, String money, String word) {
		if (choose.contains("3")) {
			require = "回单";
		}
		if (money != null && !StringUtils.isEmpty(money)) {
			if (require == null) {
				require = "带款:" + money + "元";
			} else {
				require = require + "、带款:" + money + "元";
			}
		}
		if (word != null && !StringUtils.isEmpty(word)) {
			if (require == null) {
				require = "捎话:" + word;
			} else {
				require = require + "、捎话:" + word;
			}
		}
	}

	/**
	 * Pay on sending: currentWay 1 and isCheck false, so publishOrder builds the description from
	 * the checked grid items.
	 */
	private void checkOne() {
		currentWay = 1;
		isCheck = false;

		payWayCheck1.setBackgroundResource(R.mipmap.checked);
		payWayCheck2.setBackgroundResource(R.mipmap.check_normal);

	}

	/**
	 * Pay on delivery: currentWay 2 and isCheck true, so publishOrder skips the grid description.
	 */
	private void checkTwo() {
		currentWay = 2;
		payWayCheck1.setBackgroundResource(R.mipmap.check_normal);
		payWayCheck2.setBackgroundResource(R.mipmap.checked);

		isCheck = true;
	}
	//是否搬运费；
	private void checkThree() {
		if (isMove == true) {
			isMove = false;
			isMoveOn = "0";
			payWayCheck3.setBackgroundResource(R.mipmap.check_normal);
			move_cost_txt.setVisibility(View.INVISIBLE);
			//调用计算价格的方法
			calculatePrice();
			ac.runOnUiThread(new Runnable() {
				public void run() {
					totalMoneyText.setText("费用估算:"
							+ String.valueOf(inFactMoney) + "元");
					DecimalFormat df = new DecimalFormat("0.00");
					total.setText(df.format(new BigDecimal(String.valueOf(totalMoney + thanksprice))));
				}
			});
			// With the list-picked motorcycle, the total label is rewritten as totalMoney plus
			// tip, and motorcycleMoney records the same sum.
			if ("motorcycle".equals(selectTag)) {
				move_cost_txt.setVisibility(View.INVISIBLE);
				DecimalFormat df = new DecimalFormat("0.00");
				total.setText(df.format(new BigDecimal(String.valueOf(totalMoney + thanksprice))));
				motorcycleMoney = String.valueOf(totalMoney + thanksprice);
			}
		} else {
			isMove = true;
			isMoveOn = "1";
			payWayCheck3.setBackgroundResource(R.mipmap.checked);
			move_cost_txt.setVisibility(View.VISIBLE);
			// The fee label stays hidden when either vehicle label reads the motorcycle text,
			// since calculatePrice adds no carrying fee in that case.
			if (faster_linear_txt.getText().toString()
					.equals("微量物品(摩托车)")
					|| move_linear_txt.getText().toString()
					.equals("微量物品(摩托车)")) {
				move_cost_txt.setVisibility(View.INVISIBLE);
			}
			//调用计算价格的方法
			calculatePrice();
			ac.runOnUiThread(new Runnable() {
				public void run() {
					totalMoneyText.setText("费用估算:"
							+ String.valueOf(inFactMoney) + "元");
					DecimalFormat df = new DecimalFormat("0.00");
					total.setText(df.format(new BigDecimal(String.valueOf(totalMoney + thanksprice))));
				}
			});
			// The list-picked motorcycle sets move_linear_txt to its list title, so calculatePrice
			// still adds banMoney, and this label subtracts 40. For example a fare of 30 gives
			// totalMoney 70, which shows as 30.00.
			if ("motorcycle".equals(selectTag)) {
				move_cost_txt.setVisibility(View.INVISIBLE);
				DecimalFormat df = new DecimalFormat("0.00");
				total.setText(df.format(new BigDecimal(String.valueOf(totalMoney + thanksprice - 40.0))));
				motorcycleMoney = String.valueOf(totalMoney + thanksprice);
			}
		}
	}

	/**
	 * Waypoint addresses set through setPassAdrss; it must be non-null before upPassAddress
	 * iterates it.
	 */
	private List<PassAddressBean> mPassAddressData = null;

	public void setPassAdrss(List<PassAddressBean> mPassAddressData) {
		this.mPassAddressData = mPassAddressData;
	}

	/**
	 * Builds a JSON array with the destination first, then each waypoint in list order. Every
	 * entry has a URL-encoded name, a phone, the order number and lat/lng, and the array is sent
	 * as "GetOrderDetails". endAdd and endTel must already be set by publishOrder.
	 */
	private void upPassAddress(final String orderNum) throws JSONException {
		try {

			JSONArray jsonArray = new JSONArray();
			JSONObject endObj = new JSONObject();
			endObj.put("channelName", URLEncoder.encode(endAdd, "utf-8"));
			if (endTel != null) {
				endObj.put("channelPhone", endTel);
			} else {
				// A missing destination phone is sent as a single space.
				endObj.put("channelPhone", " ");
			}
			endObj.put("orderNum", orderNum);
			endObj.put("lat", endLatitude);
			endObj.put("lng", endLongitude);
			jsonArray.put(endObj);
			for (int i = 0; i < mPassAddressData.size(); i++) {
				JSONObject tmpObj = new JSONObject();
				tmpObj.put("channelName", URLEncoder.encode(mPassAddressData.get(i)
						.getAddress(), "utf-8"));
				tmpObj.put("channelPhone", mPassAddressData.get(i)
						.getTel());
				tmpObj.put("orderNum", orderNum);
				tmpObj.put("lat", mPassAddressData.get(i).getLat());
				tmpObj.put("lng", mPassAddressData.get(i).getLng());
				jsonArray.put(tmpObj);
			}

			System.out.println("上传途经点信息是：" + jsonArray.toString());

			new HackRequest().call("GetOrderDetails", jsonArray.toString(),
					new StringCallback() {
						@Override
						public void onError(Request request, Exception e) {
						}

						@Override
						public void onResponse(String response) {
							if (cxs != null) {
								cxs = "";
							} else {
								mPassAddressData.clear();
							}
						}
					});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private String motorcycleMoney;
	/**
	 * City name from the last location fix.
	 */
	String city;

	/**
	 * Resets the form after a publish response, switches back to immediate pickup and refills the
	 * sender phone from the stored user. Zeroing Singletonhud.distance and deliverType means the
	 * price stays 0 until a new route and a new vehicle choice are made.
	 */
	private void clearView() {
		ontime = "0";
		appointment_txt.setTextColor(Color.parseColor("#000000"));
		appointment_txt.setBackgroundResource(R.drawable.textrightshape1);
		attime_txt.setTextColor(Color.parseColor("#ffffff"));
		attime_txt.setBackgroundResource(R.drawable.textleftshape2);
		startAddrText.setText("");
		detailQuAddrText.setText("");
		endAddrText.setText("");
		detialAddrText.setText("");
		userNameText.setText("");
		userPhoneText.setText("");
		elseGoodsName.setText("");
		UserResponse userResponse = (UserResponse) PreferencesUtils.getComplexObject(ac, "user");
		faPersonTel.setText(TextUtils.isEmpty(userResponse.tel) ? "" : userResponse.tel);
		faPersonName.setText("");
		goodsNumText.setText("");
		thankspay.setText("");
		totalMoneyText.setText("");
		move_linear_txt.setText("(选车)搬 家 拉 货");
		move_linear_txt.setTextColor(Color.parseColor("#ffffff"));
		faster_linear_txt.setTextColor(Color.parseColor("#ffffff"));
		faster_linear_txt.setText("(选车)神 送 更 快");
		deliverType = "";
		total.setText("0");
		Singletonhud.getSingleton().distance = 0L;
		inFactMoney = 0;
		totalMoney = 0;
		thanksprice = 0;
		dai_kuan_money_text.setText("");
		require_word_text.setText("");
	}

	private void setView() {
		startAddrText.setText("");
		detailQuAddrText.setText(city);
		endAddrText.setText("");
		detialAddrText.setText(city);
		userNameText.setText("");
		userPhoneText.setText("");
		elseGoodsName.setText("");
		UserResponse userResponse = (UserResponse) PreferencesUtils.getComplexObject(ac, "user");
		faPersonTel.setText(TextUtils.isEmpty(userResponse.tel) ? "" : userResponse.tel);
		faPersonName.setText("");
		goodsNumText.setText("");
		thankspay.setText("");
		totalMoneyText.setText("");
		move_linear_txt.setText("(选车)搬 家 拉 货");
		move_linear_txt.setTextColor(Color.parseColor("#ffffff"));
		faster_linear_txt.setTextColor(Color.parseColor("#ffffff"));
		faster_linear_txt.setText("(选车)神 送 更 快");
		deliverType = "";
		Singletonhud.getSingleton().distance = 0L;
		inFactMoney = 0;
		totalMoney = 0;
		thanksprice = 0;
		isMove = true;
		isMoveDan = true;
		dai_kuan_money_text.setText("");
		require_word_text.setText("");

	}

	// 下单操作
	public void publishOrder() {

		if (TextUtils.isEmpty(deliverType)) {
			Toast.makeText(ac, "请选择车型", Toast.LENGTH_SHORT).show();
		} else {
			// The event post and the new location request happen before the field checks, so they
			// also occur when validation fails later.
			EventBus.getDefault().post(new MessageEvent(1));
			initLocation();
			String description = null;// 描述
			String startAddr = "";// 起点地址
			String endAddr = "";// 终点地址
			String elseGoods = elseGoodsName.getText().toString();
			String reciveName = userNameText.getText().toString();
			String reciveTel = userPhoneText.getText().toString();
			String faTel = faPersonTel.getText().toString();
			String faName = faPersonName.getText().toString();
			if (detailQuAddrText.getText().toString() != null
					&& !StringUtils.isEmpty(detailQuAddrText.getText()
					.toString())) {
				startAddr += detailQuAddrText.getText().toString();
			}
			if (detialAddrText.getText().toString() != null
					&& !StringUtils.isEmpty(detialAddrText.getText().toString())) {
				endAddr += detialAddrText.getText().toString();
			}
			if (startAddr == null || StringUtils.isEmpty(startAddr)) {
				Toast.makeText(ac, "发货地址不能为空", Toast.LENGTH_SHORT).show();
			} else if (faTel == null || StringUtils.isEmpty(faTel)) {
				Toast.makeText(ac, "发货人电话不能为空", Toast.LENGTH_SHORT).show();
			} else if (currentWay == -1) {
				Toast.makeText(ac, "请选择付款方式", Toast.LENGTH_SHORT).show();
			}
			else {
				// Joins the labels of checked grid items with commas and trims the trailing comma,
				// e.g. items 0 and 4 give "家具,食品".
				if (!isCheck) {
					if (checkedMap != null) {
						for (Integer key : checkedMap.keySet()) {
							if (checkedMap.get(key) == 1) {
								if (description == null) {
									description = goodsList.get(key) + ",";
								} else {
									description += goodsList.get(key) + ",";
								}
							}
						}
						if (description != null) {
							description = description.substring(0,
									description.length() - 1);
						}
					}
				}
				String callTime = time;
				// Immediate pickup sends the current time. An appointment string is rewritten from
				// the Chinese pattern by turning 年 and 月 into "-", 日 into a space, and 时 and 分
				// into ":", then appending "00", so "...09时30分" becomes "...09:30:00".
				if (time == null || ontime.equals("0")) {
					SimpleDateFormat df = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					callTime = df.format(new Date());
				} else {
					int type = 1;
					if (type == 1) {
						callTime = time.replace("年", "-").replace("月", "-")
								.replace("日", " ").replace("时", ":")
								.replace("分", ":");
						callTime += "00";

					}
				}
				// Orders under 15 are rejected, with the tip excluded. totalMoney is 0 while no
				// vehicle or route is set, so those cases stop here.
				if (totalMoney < 15) {
					Toast.makeText(ac, "费用过低,无法下单", Toast.LENGTH_SHORT).show();
				} else {
					String sid = PreferencesUtils.getSID(ac);
					if (sid == null) {
						LoginUtils.showDialog(ac, "登录提示", "您尚未登录，请先登录", 1);
						return;
					}
					// Disables the button and schedules message 0, which re-enables it after 5
					// seconds whatever the response, so repeated taps within that time are
					// ignored.
					publishOrderBtn.setClickable(false);
					handler.sendEmptyMessageDelayed(0, 5000);
					JSONObject jsonObject = new JSONObject();
					try {
						// Coordinates from startLatitude and startLongitude win over the last
						// location fix stored in Singletonhud.
						if (TextUtils.isEmpty(startLatitude)) {
							latitude = Singletonhud.getSingleton().latitude; // 发货地址纬度
						} else {
							latitude = startLatitude; // 发货地址纬度
						}
						if (TextUtils.isEmpty(startLongitude)) {
							longitude = Singletonhud.getSingleton().longitude; // 发货地址经度
						} else {
							longitude = startLongitude; // 发货地址经度
						}
						jsonObject.put("command", "CreateOrder");
						jsonObject.put("sid", sid);
						jsonObject.put("deliveryType", deliverType);
						jsonObject.put("tip", thankspay.getText().toString());
						jsonObject.put("deliverAddr", startAddr);
						// Keeps only the text before the first ":", e.g. "A:B" becomes "A"; the
						// else branch leaves the string as it is.
						if (endAddr.contains(":")) {
							int startIndex = endAddr.indexOf(":");
							endAddr = endAddr.substring(0, startIndex);
						} else {
							endAddr = endAddr.substring(0, endAddr.length());
						}
						jsonObject.put("receiptAddr", endAddr);
						jsonObject.put("receipt", reciveName);
						jsonObject.put("receiptTel", reciveTel);
						// Saved for upPassAddress, which sends them as the first entry of the
						// waypoint upload.
						endAdd = endAddr;
						endTel = reciveTel;
						// Free-text goods name overrides the grid-built description when it is
						// filled in.
						if (elseGoods == null
								|| StringUtils.isEmpty(elseGoods)) {
							jsonObject.put("description", description);
						} else {
							jsonObject.put("description", elseGoods);
						}
						// Locations are sent as "longitude,latitude".
						if (longitude.equals("") || latitude.equals("")) {
							jsonObject.put("deliverLocation", "");
						} else {
							if (TextUtils.isEmpty(startLongitude)
									&& TextUtils.isEmpty(startLatitude)) {
								jsonObject.put("deliverLocation", longitude
										+ "," + latitude);
							} else {
								jsonObject.put("deliverLocation",
										startLongitude + "," + startLatitude);
							}
						}
						// A double joined to "" is never empty, so receiptLocation is always
						// filled, as "0.0,0.0" when no destination coordinates were set.
						if (TextUtils.isEmpty(endLongitude + "") || TextUtils.isEmpty(endLatitude + "")) {
							jsonObject.put("receiptLocation", "");
						} else {
							jsonObject.put("receiptLocation", endLongitude
									+ "," + endLatitude);
						}
						System.out.println("车型信息:"
								+ deliverType.trim());
						// The two quick-choice labels map to fixed carmId values, and any other
						// type sends the carmId saved from the second vehicle list.
						if (deliverType.trim() == "微量物品(摩托车)"
								|| deliverType.equals("微量物品(摩托车)")
								|| deliverType.trim() == "少量物品(小型车)"
								|| deliverType.equals("少量物品(小型车)")) {

							if (deliverType.trim() == "微量物品(摩托车)"
									|| deliverType.equals("微量物品(摩托车)")) {
								jsonObject.put("carmId", "29");// 微量物品的id为29；
							}

							if (deliverType.trim() == "少量物品(小型车)"
									|| deliverType.equals("少量物品(小型车)")) {
								jsonObject.put("carmId", "30");// :少量物品的id为30
							}

						} else {
							jsonObject.put("carmId", carmId);
						}

						jsonObject.put("callTime", callTime);
						// Submitted amount includes the tip.
						jsonObject.put("totalMoney", String.valueOf(totalMoney + thanksprice));
						jsonObject.put("payTimeType", currentWay + "");
						jsonObject.put("deliver", faName);
						jsonObject.put("deliverTel", faTel);
						jsonObject.put("handlingFee", isMoveOn);
						// floorFee carries banMoney only when carrying is on, otherwise an empty
						// string.
						jsonObject.put("floorFee", "1".equals(isMoveOn) ? banMoney : "");// 是否搬运
						jsonObject.put("length", "0");
						jsonObject.put("tall", "0");
						jsonObject.put("wide", "0");

						// addRequir joins an optional receipt flag, the optional returned money
						// and the remark, separated by two spaces. Receipt on, money "50" and
						// remark "轻放" give "带回单据，带回费用：50元  轻放".
						String danju = "";
						if (TextUtils.isEmpty(isNeedDanju)) {
							danju = "";
						} else {
							danju = "带回单据，";
						}
						String txtMoney = "";
						if (!TextUtils.isEmpty(dai_kuan_money_text.getText().toString())) {
							txtMoney = "带回费用：" + dai_kuan_money_text.getText().toString() + "元";
						}
						jsonObject.put("addRequir", danju.trim()
								+ txtMoney.trim() + "  "
								+ require_word_text.getText().toString().trim());
						jsonObject.put("weight", "0");
						// Distance beyond the first 5 km, priced with the same per-km rates as
						// calculatePrice, e.g. 12.5 km gives 7.5 and, for the small car, 7.5 × 2.6
						// = 19.5.
						String rice = "0";
						if (Singletonhud.getSingleton().distance > 5) {
							rice = (Singletonhud.getSingleton().distance - 5)
									+ "";
						}
						// 少量和微量比例不同,分别获取里程费
						if (faster_linear_txt.getText().toString()
								.equals("少量物品(小型车)")) { // 小型车
							jsonObject.put("rice", "" + Double.parseDouble(rice) * 2.6);
						} else if (faster_linear_txt.getText().toString()
								.equals("微量物品(摩托车)")) { // 摩托车
							jsonObject.put("rice", "" + Double.parseDouble(rice) * 2.0);
						}// 选车的情况；
						else {
							jsonObject.put("rice", "" + Double.parseDouble(rice) * move_singleprice);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(ac, "数据转换异常", Toast.LENGTH_SHORT).show();
					}
					new HackRequest().request(jsonObject.toString(),
							publishCallBack,
							"http://203.0.113.10:80/user.php");

				}
			}
		}

	}


	/**
	 * A positive code means success. Pay-on-send orders then ask for the order number and upload
	 * waypoints, but the success toast appears without waiting for them. Every outcome ends with
	 * clearView, and success also clears the static start coordinates and opens the order list.
	 */
	StringCallback publishCallBack = new StringCallback() {

		@Override
		public void onError(Request request, Exception e) {
			Toast.makeText(ac, "网络请求异常", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onResponse(String response) {
			Response res = new Response(response,ac);
			if (res.code>0){
				if (currentWay == 1) {
					try {
						JSONObject data = new JSONObject(res.data);
						String orderid = data.getString("orderId");
						JSONObject tmpObj = new JSONObject().put("orderid", orderid);

						new HackRequest().call("GetOrderNum", tmpObj.toString(), new StringCallback() {
							@Override
							public void onError(Request request, Exception e) {
							}

							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonObject = new JSONObject(response+"****");
									String orderid = jsonObject.getString("data");
									System.out.println("下单之后返回的订单ID是：" + orderid);
									upPassAddress(orderid);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}

					ToastUtils.showSuccess(ac, "下单成功");

					progressBar.setVisibility(View.GONE);
				} else {
					ToastUtils.showSuccess(ac, "下单成功了");

					detailQuAddrText.setText("");
					detialAddrText.setText("");
				}
				clearView();
				startLatitude = "";// 常用地址中的联系地址经纬度
				startLongitude = "";// 常用地址中的联系地址经纬度
				ac.startActivity(MyOrderActivity.class);
			}
			else
			{
				// Code -10 is treated as an expired session and opens the login dialog; other
				// failures show the server message.
				if(res.code==-10){
					LoginUtils.showDialog(ac, "登录提示", "会话已过期,请重新登录", 1);
				}else {
					Toast.makeText(ac, res.msg, Toast.LENGTH_SHORT).show();
				}
				clearView();
			}

		}
	};


	/**
	 * Created without an explicit Looper, so it binds to the thread that builds this object, which
	 * must have one. Message 0 re-enables the publish button.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				case 0:
					publishOrderBtn.setClickable(true);
					break;
				default:
					break;
			}
		};
	};

	/**
	 * Dispatches clicks from the views registered in bindView by id. Vehicle choice, payment,
	 * carrying and receipt toggles update the state that calculatePrice and publishOrder read.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.spec_require_layout:
				ac.startActivity(SpecRequireActivity.class);
				break;
			case R.id.goods_size_layout:
				ac.hideKeyboard();
				ChooseSizeWindow sizeWindow = new ChooseSizeWindow(ac);
				sizeWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
				break;
			case R.id.send_goods_pay_layout:
				checkOne();

				break;
			case R.id.qu_goods_pay_layout:
				checkTwo();
				break;
			case R.id.rule_detial_btn:
				ac.startActivity(ChargeStandardAcitivty.class);
				break;
			case R.id.publish_order_btn:
				publishOrder();
				break;
			case R.id.faster_linear:
				showpopu();
				break;
			case R.id.move_linear:
				shoupopu2();
				
				break;
			// Switches to immediate pickup; the saved appointment string stays, but publishOrder
			// ignores it while ontime is "0".
			case R.id.attime_txt:
				ontime = "0";
				appointment_txt.setTextColor(Color.parseColor("#000000"));
				appointment_txt.setBackgroundResource(R.drawable.textrightshape1);
				attime_txt.setTextColor(Color.parseColor("#ffffff"));
				attime_txt.setBackgroundResource(R.drawable.textleftshape2);
				break;
			case R.id.appointment_txt:
				ac.hideKeyboard();
				new ChooseTimeWindow(PublishOrderModel.this, ac, 1).showAtLocation(v,
						Gravity.BOTTOM, 0, 0);
				break;
			// On Android 6.0 and later without the contacts read permission, it asks for both
			// contact permissions with request code 1008. Otherwise it opens the contact picker
			// with request code 0, and the result goes back to the activity.
			case R.id.txl:
				String[] permissions = {Manifest.permission.READ_CONTACTS,
						Manifest.permission.WRITE_CONTACTS};
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
						&& ContextCompat.checkSelfPermission(ac, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(ac, permissions, 1008);
					Toast.makeText(ac, "请您开启本应用访问通讯的权限,否则无法访问", Toast.LENGTH_SHORT).show();
				} else {
					Uri uri = ContactsContract.Contacts.CONTENT_URI;
					Intent intentp = new Intent(Intent.ACTION_PICK, uri);
					ac.startActivityForResult(intentp, 0);
				}
				break;
			case R.id.move_goods_pay_layout:
				checkThree();
				break;
			case R.id.danLayout:
				checkFour();
				break;
		}
	}


	/**
	 * 设置联系人
	 * 
	 * @param lianxiren
	 */
	public void setLianxiren(LianxirenResponse lianxiren) {
		userPhoneText.setText(lianxiren.getPhoneNumber());
	}

	/**
	 * checkFour toggles these together. Any non-empty isNeedDanju makes publishOrder prefix the
	 * receipt note in addRequir.
	 */
	private boolean isMoveDan = false;
	private String isNeedDanju = "";

	private void checkFour() {
		// 是否需要回单
		if (isMoveDan == true) {
			danCheck.setBackgroundResource(R.mipmap.check_normal);
			isNeedDanju = "";
			isMoveDan = false;
		} else {
			danCheck.setBackgroundResource(R.mipmap.checked);
			isNeedDanju = "3";
			isMoveDan = true;
		}
	}

	// 搬运popuwindow的弹窗
	private boolean isshowpopu2 = false;
	/**
	 * "0" means pick up now, "1" means the appointment time saved in time is used.
	 */
	private String ontime = "0";// 0：立即取货 1：预约取货
	private boolean isshowpopu1 = false;
	private String deliverType = "";// 送货类型
	private TextView province_location;
	/**
	 * Starts at "-1", and either vehicle popup sets it to "1"; calculatePrice yields no fare while
	 * it is "-1".
	 */
	private String send_way = "-1";// -1：未选车
	/**
	 * Route length in km with two decimals, written by onDriveRouteSearched together with
	 * Singletonhud.distance, which is what calculatePrice reads.
	 */
	private float distance = 0;// 送货距离
	/**
	 * Start and per-km prices of the row picked in the second vehicle list, used by
	 * calculatePrice's generic branch.
	 */
	private double drive_distance = 0, move_startprice = 0.0,
			move_singleprice = 0.0;
	private String carmId = "";
	private LinearLayout lin_song_address;

	/**
	 * Each call creates a new PopupWindow and shows it only when isshowpopu2 is false. Choosing a
	 * second-list row dismisses it without clearing the flag, so the next call only takes the else
	 * branch and resets the flag, and a further call opens it again.
	 */
	private void shoupopu2() {
		final PopupWindow popupmove = new PopupWindow(ac);
		if (!isshowpopu2) {
			isshowpopu2 = true;
			View view = LayoutInflater.from(ac).inflate(R.layout.move_popuwindow, null);
			view.setFocusableInTouchMode(true);
			// 给popuwindow设置宽和高
			popupmove.setWidth(LayoutParams.MATCH_PARENT);
			popupmove.setHeight(LayoutParams.MATCH_PARENT);
			// 设置样式
			popupmove.setBackgroundDrawable(new BitmapDrawable());
			// 设置点击外部后消失
			popupmove.setOutsideTouchable(true);
			// 绑定popuwindow的contentView和弹出动画
			popupmove.setContentView(view);
			// 控制在什么位置, 显示的大小等..;
			popupmove.showAsDropDown(select_linear);
			// 取得popuwindow中包涵的view
			popsort_other = (LinearLayout) view.findViewById(R.id.popasize_other);
			mListView1 = (ListView) view.findViewById(R.id.list_item_1);
			mListView2 = (ListView) view.findViewById(R.id.list_item_2);

			// Splits the returned rows into parents (pid "0") and children. Each parent then
			// collects the children whose pid equals its type, so a parent of type "28" gets every
			// child with pid "28".
			StringCallback callBack = new StringCallback() {
				@Override
				public void onError(Request request, Exception e) {
					Toast.makeText(ac, "网络请求异常", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResponse(String response) {
					Response res = new Response(response,ac);
					if (res.code>0){
						try {
							JSONObject jsonObject = new JSONObject(res.data);
							JSONArray array = new JSONArray(jsonObject.getString("getCarmodel"));
							movelist = new ArrayList<MoveListResponse>();
							movelist2 = new ArrayList<MoveListResponse>();
							for (int i = 0; i < array.length(); i++) {
								System.out.println();
								JSONObject object = array.getJSONObject(i);
								String id = object.optString("id");
								String title = object.optString("title");
								String pid = object.optString("pid");
								String type = object.optString("type");
								String starting_price = object.optString("starting_price");
								String kilometer_price = object.optString("kilometer_price");
								// desc is read with getString, so a row without it throws
								// JSONException and aborts the parse; the other fields default to
								// "" through optString.
								String desc = object.getString("desc");
								String dtime = object.optString("dTime");
								if (pid.equals("0")) {
									movelist.add(new MoveListResponse(id, title, pid, type, starting_price, kilometer_price, desc,dtime));
								} else {
									movelist2.add(new MoveListResponse(id, title, pid, type, starting_price, kilometer_price, desc,dtime));
								}
							}
							for (int i = 0; i < movelist.size(); i++) {
								ArrayList<MoveListResponse> list2 = new ArrayList<MoveListResponse>();
								for (int j = 0; j < movelist2.size(); j++) {
									if (movelist.get(i).getType().equals(movelist2.get(j).getPid())) {
										list2.add(movelist2.get(j));
									}
								}
								movelist3.add(list2);
							}

							moveListAdapter = new MoveListAdapter(ac, movelist, selectIndex);
							moveListAdapter2 = new MoveListAdapter2(ac, movelist3, selectIndex, selectIndex2);
							mListView1.setAdapter(moveListAdapter);
							mListView2.setAdapter(moveListAdapter2);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else
					{
						if(res.code==-10){
							LoginUtils.showDialog(ac, "登录提示", "会话已过期,请重新登录", 1);
						}else {
							Toast.makeText(ac, res.msg, Toast.LENGTH_SHORT).show();
						}
					}
				}
			};

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("command", "getCarmodel");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new HackRequest().request(jsonObject.toString(),callBack, "http://203.0.113.10:80/user.php");

			// Moves both adapters to the chosen parent and sets the second adapter again so its
			// rows refresh. Any parent whose type is not "28" clears the motorcycle tag.
			mListView1.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					selectIndex = position;
					moveListAdapter.setIndex(position);
					moveListAdapter.notifyDataSetChanged();
					mListView1.smoothScrollToPositionFromTop(position, 0);
					moveListAdapter2.setIndex(position);
					mListView2.setAdapter(moveListAdapter2);

					if (!movelist.get(position).getType().equals("28")) {
						selectTag="";
					}

				}
			});
			// Adopts the chosen child as the vehicle. Its title becomes deliverType, its type
			// becomes carmId, and its prices feed calculatePrice's generic branch because the
			// quick-choice label is reset. dTime must be an integer and is doubled for the waiting
			// text, e.g. "10" shows 20.
			mListView2.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										final int position, long id) {
					selectIndex2 = position;
					String getTitle = movelist3.get(selectIndex).get(position).getTitle();
					carmId = movelist3.get(selectIndex).get(position).getType();// 选车之后存车的id
					int dtime = Integer.valueOf(movelist3.get(selectIndex).get(position).getdTime()) * 2;
					Log.i("输出的车型信息+++", movelist3.get(selectIndex).get(position).getDesc()
							+ "/分钟,装卸共免费等待" + dtime + "/分钟");
					tvShow.setText(movelist3.get(selectIndex).get(position).getDesc()
							+ "/分钟,装卸共免费等待"
							+ dtime + "/分钟.");
					move_linear_txt.setText(getTitle);
					move_linear_txt.setTextColor(Color.parseColor("#4862fe"));
					faster_linear_txt.setText("(选车)神 送 更 快");
					faster_linear_txt.setTextColor(Color.parseColor("#ffffff"));
					deliverType = getTitle;
					send_way = "1";

					move_startprice = Double.valueOf(movelist3.get(selectIndex) .get(position).getStarting_price());
					move_singleprice = Double.valueOf(movelist3.get(selectIndex) .get(position).getKilometer_price());
					//调用计算价格的方法
					calculatePrice();
					ac.runOnUiThread(new Runnable() {
						public void run() {
							totalMoneyText.setText("费用估算:"
									+ String.valueOf(inFactMoney) + "元");
							DecimalFormat df = new DecimalFormat("0.00");
							total.setText(df.format(new BigDecimal(String.valueOf(totalMoney + thanksprice))));
						}
					});

					popupmove.dismiss();
					String pid = movelist3.get(selectIndex).get(position).getPid();
					String title =movelist3.get(selectIndex).get(position).getTitle();
					// A child with pid "28" titled "摩托车" sets the motorcycle tag. With carrying
					// on, the label shows totalMoney plus tip minus 40, because calculatePrice
					// added banMoney for this list title.
					if (pid.equals("28") && title.equals("摩托车")) {
						selectTag = "motorcycle";
						move_cost_txt.setVisibility(View.INVISIBLE);
						DecimalFormat df = new DecimalFormat("0.00");
						if (isMove) {
							total.setText(df.format(new BigDecimal(String.valueOf(totalMoney + thanksprice - 40.0))));
						} else {
							total.setText(df.format(new BigDecimal(String.valueOf(totalMoney + thanksprice))));
						}
					} else {
						selectTag = "";
						if (isMove) {
							move_cost_txt.setVisibility(View.VISIBLE);
						} else {
							move_cost_txt.setVisibility(View.INVISIBLE);
						}
					}

				}
			});

			// Tapping outside the lists closes the window and clears the flag, so the next call
			// opens it again.
			popsort_other.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupmove.dismiss();
					isshowpopu2 = false;
				}
			});
		} else {
			popupmove.dismiss();
			isshowpopu2 = false;
		}
	}
	private String selectTag = "";

	/**
	 * Same open/close flag scheme as shoupopu2, but with two fixed choices whose texts come from
	 * the layout. calculatePrice and publishOrder recognise those choices only by the label texts
	 * "少量物品(小型车)" and "微量物品(摩托车)", so the layout strings must match them.
	 */
	private void showpopu() {
		final PopupWindow popupsend = new PopupWindow(ac);
		if (!isshowpopu1) {
			isshowpopu1 = true;
			View view = LayoutInflater.from(ac).inflate(R.layout.send_popuwindow, null);
			view.setFocusableInTouchMode(true);
			// 给popuwindow设置宽和高
			popupsend.setWidth(LayoutParams.MATCH_PARENT);
			popupsend.setHeight(LayoutParams.MATCH_PARENT);
			// 设置样式
			popupsend.setBackgroundDrawable(new BitmapDrawable());
			// 设置点击外部后消失
			popupsend.setOutsideTouchable(true);
			// 绑定popuwindow的contentView和弹出动画
			popupsend.setContentView(view);
			// 控制在什么位置, 显示的大小等..;
			popupsend.showAsDropDown(select_linear);

			relative1 = (RelativeLayout) view.findViewById(R.id.relative1);
			relative2 = (RelativeLayout) view.findViewById(R.id.relative2);
			item1 = (TextView) view.findViewById(R.id.item1);
			item2 = (TextView) view.findViewById(R.id.item2);
			popsort_other = (LinearLayout) view.findViewById(R.id.popsort_other);

			relative1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					faster_linear_txt.setText(item1.getText().toString());
					faster_linear_txt.setTextColor(Color.parseColor("#4862fe"));
					move_linear_txt.setText("(选车)搬 家 拉 货");
					move_linear_txt.setTextColor(Color.parseColor("#ffffff"));
					// Fetches the description for the chosen type into tvShow; carmId is cleared
					// because publishOrder maps these labels to fixed ids.
					getType(item1.getText().toString());
					deliverType = item1.getText().toString();
					send_way = "1";
					carmId = "";
					//调用计算价格的方法
					calculatePrice();
					ac.runOnUiThread(new Runnable() {
						public void run() {
							totalMoneyText.setText("费用估算:"+ String.valueOf(inFactMoney) + "元");
							DecimalFormat df = new DecimalFormat("0.00");
							total.setText(df.format(new BigDecimal(String.valueOf(totalMoney + thanksprice))));
						}
					});
					popupsend.dismiss();
				}
			});
			relative2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					faster_linear_txt.setText(item2.getText().toString());
					faster_linear_txt.setTextColor(Color.parseColor("#4862fe"));
					move_linear_txt.setText("(选车)搬 家 拉 货");
					move_linear_txt.setTextColor(Color.parseColor("#ffffff"));
					getType(item2.getText().toString());
					deliverType = item2.getText().toString();
					send_way = "1";
					carmId = "";
					//调用计算价格的方法
					calculatePrice();
					ac.runOnUiThread(new Runnable() {
						public void run() {
							totalMoneyText.setText("费用估算:"+ String.valueOf(inFactMoney) + "元");
							DecimalFormat df = new DecimalFormat("0.00");
							total.setText(df.format(new BigDecimal(String.valueOf(totalMoney + thanksprice))));
						}
					});
					popupsend.dismiss();
				}
			});
			popsort_other.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupsend.dismiss();
					isshowpopu1 = false;
				}
			});
		} else {
			popupsend.dismiss();
			isshowpopu1 = false;
		}
	}

	/**
	 * Shows the server's getText value in tvShow, or an empty string when it is empty.
	 */
	StringCallback getTypeCall = new StringCallback() {
		@Override
		public void onError(Request request, Exception e) {
			Toast.makeText(ac, "网络请求异常", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onResponse(String response) {
			Response res = new Response(response,ac);
			if (res.code>0){
				try {
					JSONObject jsonObject = new JSONObject(res.data);
					String getText = jsonObject.getString("getText");
					tvShow.setText(TextUtils.isEmpty(getText)?"":getText);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if(res.code==-10){
					LoginUtils.showDialog(ac, "登录提示", "会话已过期,请重新登录", 1);
				}else {
					Toast.makeText(ac, res.msg, Toast.LENGTH_SHORT).show();
				}
		}
	};

	/**
	 * With no session id, put(null) drops the key under org.json, then the login dialog opens and
	 * nothing is sent.
	 */
	private void getType(String type) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "getText");
			String sid = PreferencesUtils.getSID(ac);
			jsonObject.put("sid", sid);
			if (sid == null) {
				LoginUtils.showDialog(ac, "登录提示", "您尚未登录，请先登录",1);
				return;
			}
			jsonObject.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HackRequest().request(jsonObject.toString(),getTypeCall, "http://203.0.113.10:80/user.php");
	}

	/**
	 * Must follow bindView. It fills the sender phone from the stored user and ignores failures,
	 * selects pay on sending, starts locating, builds the goods grid and creates the RouteSearch
	 * that routeSearch() uses.
	 */
	public void initView() {
		UserResponse userResponse = (UserResponse) PreferencesUtils.getComplexObject(ac, "user");
		try {
			faPersonTel.setText(TextUtils.isEmpty(userResponse.tel) ? "" : userResponse.tel);
		} catch (Exception e) {
		}
		goodsNumText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
		checkOne();// 初始化
		initLocation();// 定位
		initGridData();
		routeSearch = new RouteSearch(ac);
		routeSearch.setRouteSearchListener(this);

	}

	/**
	 * Eleven fixed goods labels start unchecked, and each grid tap flips its position between 0
	 * and 1 before the adapter redraws.
	 */
	private void initGridData() {
		checkedMap = new HashMap<Integer, Integer>();
		goodsList = new ArrayList<String>();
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
		goodsGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (checkedMap.get(position) == 1) {
					checkedMap.put(position, 0);
				} else if (checkedMap.get(position) == 0) {
					checkedMap.put(position, 1);
				}
				signAdapter.refreshData(goodsList, checkedMap);
			}
		});
	}

	/**
	 * Stores the fix as strings in Singletonhud, which route start and deliverLocation fall back
	 * on. An empty city code is treated as a failed fix, otherwise the pickup field and the city
	 * label are overwritten.
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		Singletonhud.getSingleton().latitude = aMapLocation.getLatitude() + "";// 获取纬度
		Singletonhud.getSingleton().longitude = aMapLocation.getLongitude() + "";// 获取经度
		ShouLat = aMapLocation.getLatitude();
		ShouLut = aMapLocation.getLongitude();
		city = aMapLocation.getCity();
		cityCode = aMapLocation.getCityCode();
		if (cityCode == null || StringUtils.isEmpty(cityCode)) {
			Toast.makeText(ac, "定位失败，请检查后重试", Toast.LENGTH_SHORT).show();
		} else {
			detailQuAddrText.setText(aMapLocation.getAddress());
			province_location.setText(city);
		}
	}

	private String cityCode;

	public void chooseNothing() {

	}

	public void initAddr(final int type, final double latitude,final double longitude, final String addr) {

	}

	RouteSearch routeSearch;

	/**
	 * 路径规划
	 */
	public void routeSearch() {
		try {
			String latitude = Singletonhud.getSingleton().latitude;
			String longitude = Singletonhud.getSingleton().longitude;
			if (endLatitude == 0 && endLongitude == 0) {
				return;// 还未选择收货地址
			}
			LatLonPoint startPoint = new LatLonPoint(Double.parseDouble(latitude), Double.parseDouble(longitude));
			if (cx != null) {
				LatLonPoint endPoint = new LatLonPoint(endLatitude, endLongitude);
				System.out.println("终点的坐标+++++++" + endPoint);
				FromAndTo fromAndto = new FromAndTo(startPoint, endPoint);
				System.out.println(fromAndto);
				DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
						fromAndto, ROUTE_TYPE_DRIVE, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
				routeSearch.calculateDriveRouteAsyn(query); // 异步路径规划驾车模式查询
				cx = "";
			} else {
				LatLonPoint endPoint = new LatLonPoint(passPoint
						.get(passPoint.size() - 1).getLatitude(), passPoint
						.get(passPoint.size() - 1).getLongitude());
				FromAndTo fromAndto = new FromAndTo(startPoint, endPoint);
				DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
						fromAndto, ROUTE_TYPE_DRIVE, passPoint, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
				routeSearch.calculateDriveRouteAsyn(query); // 异步路径规划驾车模式查询
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
		System.out.println("走到这");

	}

	/**
	 * Only the first path is used, and non-success codes are ignored. Step lengths in metres are
	 * summed, divided by 1000 and rounded to two decimals, e.g. 8200 m gives 8.2 km. That value is
	 * stored in both distance fields before repricing.
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errCode) {
		if (errCode == AMapException.CODE_AMAP_SUCCESS) {
			if (driveRouteResult != null && driveRouteResult.getPaths() != null
					&& driveRouteResult.getPaths().size() > 0) {
				DrivePath drivePath = driveRouteResult.getPaths().get(0);
				totalTraffice = drivePath.getTotalTrafficlights();
				List<DriveStep> steps = drivePath.getSteps();
				distance = 0;

				if (steps != null && steps.size() > 0) {
					for (DriveStep driveSteps : steps) {
						distance += driveSteps.getDistance();

					}
				}

				if (distance < 0) {
					Toast.makeText(ac, "规划有误,请检查网络重试",
							Toast.LENGTH_SHORT).show();
				} else {
					distance = distance / 1000;
					DecimalFormat df = new DecimalFormat("###.00");
					distance = Float.parseFloat(df.format(distance));
					Singletonhud.getSingleton().distance = distance;
					Log.e("距离====", distance + "");
					// 开始计算价格

					calculatePrice();
				}
			} else {
				Toast.makeText(ac, "对不起，没查询到结果", Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

	}

	@Override
	public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

	}

	/**
	 * Carrying fee added to totalMoney when carrying is on and neither vehicle label reads the
	 * motorcycle text.
	 */
	private double banMoney = 40;
	/**
	 * Fare is base plus per-km × km beyond 5, with anything under 5 km counted as 0. Small car: 12
	 * km gives 25 + 2.6 × 7 = 43.2. Motorcycle: 3 km gives 15. Chosen vehicle: move_startprice +
	 * move_singleprice × excess. Carrying then adds banMoney, so the small-car example becomes
	 * 83.2.
	 */
	private void calculatePrice() {
		drive_distance = Singletonhud.getSingleton().distance; // 距离以公里为单位;
		// In this branch inFactMoney is not recomputed, and the carrying step below still derives
		// totalMoney from its current value.
		if (send_way.equals("-1") || drive_distance == 0) {
			Log.e("计算费用==", (send_way.equals("-1")) + "===" + (drive_distance == 0));
			totalMoney = 0;
			ac.runOnUiThread(new Runnable() {
				public void run() {
					total.setText("0");
				}
			});
		} else {
			System.out.print("选择的车型"+ faster_linear_txt);
				if (faster_linear_txt.getText().toString().equals("少量物品(小型车)")) { // 小型车
					double licheng = (drive_distance - 5);
					if ((drive_distance - 5) < 0) {
						licheng = 0;
					}
					inFactMoney = 25 + 2.6 * licheng;
				} else if (faster_linear_txt.getText().toString().equals("微量物品(摩托车)")) { // 摩托车

					double licheng = (drive_distance - 5);
					System.out.println("里程数：" + licheng);
					if ((drive_distance - 5) < 0) {
						licheng = 0;
					}
					inFactMoney = 15 + 2 * licheng;
				} else {
					double licheng = (drive_distance - 5);
					if (drive_distance < 5) {
						licheng = 0;
					}
					inFactMoney = move_startprice + move_singleprice * licheng;
				}
		}
		if (isMoveOn.equals("0")){
			totalMoney = inFactMoney;
		}else {
			if (faster_linear_txt.getText().toString().equals("微量物品(摩托车)")||move_linear_txt.getText().toString()
					.equals("微量物品(摩托车)")) {
				totalMoney = inFactMoney;
			} else {
				totalMoney = inFactMoney + banMoney;
			}
		}

		// Both amounts are rounded with df. The total label then shows totalMoney without the tip,
		// and callers that include the tip rewrite it right after.
		inFactMoney = Double.parseDouble(df.format(inFactMoney));
		totalMoney = Double.parseDouble(df.format(totalMoney));
		Log.e("总费用", totalMoney+"");
		totalMoneyText.setText("费用估算:" + inFactMoney + "元");
		totalLayout.setVisibility(View.VISIBLE);

		total.setText(String.valueOf(totalMoney));
	}
}
