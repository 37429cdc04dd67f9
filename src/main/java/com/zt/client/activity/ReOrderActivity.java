/*
 * Reopens a delivery order filled in from an earlier OrderResponse, and lets the user adjust the
 * pickup point, the delivery point and up to three extra drop-off points on an AMap map before a
 * route search. Location results, map taps, camera stops, typed or spoken addresses and contact
 * picks all feed the same shared state. curChooseAddr picks which address slot a result goes to,
 * lastLatitude/lastLongitude hold the coordinates the callbacks store, and
 * StartlatLonPoint/EndlatLonPoint plus the PublishOrderModel fields receive them. Typed addresses
 * go through PopInputAddressActivity or the edit popup and then forward geocoding, whose callback
 * updates the points and calls model.routeSearch; reverse geocoding fills in the address text.
 * EventBus events from other screens pass size, time, contact and refresh choices to the two
 * models, and iFlytek speech recognition fills the popup's address field.
 */
package com.zt.client.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.zt.client.PassAddressBean;
import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.base.BaseApp;
import com.zt.client.event.AdapterClickEvent;
import com.zt.client.event.ChooseAddressEvent;
import com.zt.client.event.ExitEvent;
import com.zt.client.event.LoginEvent;
import com.zt.client.event.PublishChooseEvent;
import com.zt.client.event.RefreshEvent;
import com.zt.client.model.MainModelNew;
import com.zt.client.model.PublishOrderModel;
import com.zt.client.response.LianxirenResponse;
import com.zt.client.response.OrderResponse;
import com.zt.client.utils.DisplayUtil;
import com.zt.client.utils.JsonParser;
import com.zt.client.utils.Singletonhud;
import com.zt.client.utils.SoftInputUtil;
import com.zt.client.utils.ToastUtils;
import com.zt.client.view.AlertLoadingDialog;
import com.zt.client.view.MapRelativelayout;
import com.zt.client.view.MyRelAddPointView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * Implements LocationSource so the map asks this activity for location updates, the location
 * listener to receive them, the map-click and geocode listeners to choose points, and
 * View.OnClickListener for the main address views.
 */
public class ReOrderActivity extends BaseActivity implements LocationSource,
        AMapLocationListener,
        AMap.OnMapClickListener, GeocodeSearch.OnGeocodeSearchListener,
        View.OnClickListener {
    /**
     * Name of the SharedPreferences file that setParam reads the speech settings from; a missing
     * key falls back to the default given at each read.
     */
    public static final String PREFER_NAME = "com.voice.recognition";
    private MapView mapView;
    private AMap aMap;

    private Context context;
    private String curResultPhone = "";
    /**
     * The "#.00" pattern always prints two decimals and drops a leading zero: 3.456 gives "3.46",
     * and 0.5 gives ".50".
     */
    DecimalFormat df;
    private EditText edAddress;
    private EditText edEnd;
    private EditText edSatart;
    private EditText edTxl;
    /**
     * lastLatitude and lastLongitude are the latitude and longitude of the last point chosen: the
     * earlier order's deliverLocation in initOrder, then each location fix, geocoded address and
     * camera stop's target; every location, map-click, camera and geocode callback builds its
     * stored point from these two values.
     */
    private Double lastLatitude;
    private Double lastLongitude;
    private GeocodeSearch geocoderSearch;
    private EditText goodsReciverPersonTelText;
    private ImageView ivVoice;
    private RelativeLayout label_0000;
    private RelativeLayout linHidden;
    private LinearLayout linSongAddress;
    private AlertLoadingDialog loadingDialog;
    private SpeechRecognizer mIat;
    private RecognizerDialog mIatDialog;
    private SharedPreferences mSharedPreferences;
    private Toast mToast;
    private View popEditView;
    private PopupWindow popEditWindow;
    private OrderResponse preOrderData;
    private TextView qu_addr_edit;
    /**
     * The most recent reverse-geocode query, replaced on each map click and each camera stop.
     */
    private RegeocodeQuery query;
    private RelativeLayout relEnter;
    private RecyclerView rlvHintAddress;
    /**
     * Extra drop-off views, kept in the order they appear in linSongAddress; list index i pairs
     * with curChooseAddr value i+3, so index 0 is "3". Removing a view shifts each later one down
     * by one slot.
     */
    private List<MyRelAddPointView> songAddressViewList;
    private TextView song_addr_edit;
    private TextView tvCurCity;
    private TextView txtAddPoint;
    private TextView txtEnter;
    private TextView txtTxl;
    private TextView txxLabelName;
    private double distance = 0.0;
    // "1" = pickup address, "2" = delivery address, "3".."5" = extra delivery points
    private String curChooseAddr = "1";
    private final int MAX_SONGADDRESS_COUNT = 3;
    private String cx = "";
    /**
     * Keyboard visibility from the previous layout pass, so the global-layout listener acts only
     * when it changes; keyboardHeight is recomputed on every pass.
     */
    boolean isVisiableForLast = false;
    int keyboardHeight = 0;
    /**
     * Speech results keyed by each partial result's "sn" field. LinkedHashMap keeps arrival order,
     * so joining the values rebuilds the sentence, and a repeated sn replaces its earlier text in
     * the same position.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();
    /**
     * Return code of the last startListening call; anything other than 0 is reported as a failure.
     */
    private int ret = 0;
    private String mEngineType = "cloud";

    /**
     * Shared by the recognizer and the dialog created in initData, so it can run once for each;
     * code 0 means success, and any other code is shown as a tip.
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            System.out.println("SpeechRecognizer init() code = " + code);
            if (code != 0) {
                showTip("初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * Callbacks for one listening session started from the popup's voice button; all feedback goes
     * through showTip, so messages replace each other in the single shared Toast.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            showTip("开始说话");
        }

        @Override
        public void onError(SpeechError error) {
            showTip(error.getPlainDescription(true));
        }

        @Override
        public void onEndOfSpeech() {
            showTip("结束说话");
        }

        // Runs for every partial result as well as the last; printResult merges them by sn, so
        // isLast is not needed here.
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            System.out.println(results.getResultString());
            printResult(results);
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Runs repeatedly while the user speaks; because showTip reuses one Toast, the volume
            // text updates in place instead of stacking.
            showTip("当前正在说话，音量大小：" + volume);
            System.out.println("返回音频数据：" + data.length);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };

    /**
     * Order matters here. findViewByIds binds both models to this activity before initView
     * initialises them, findViewById must find mapView before initMap calls getMap, and initData
     * must create mToast before any showTip. initOrder runs last, after the model is bound and
     * initialised, to load the earlier order into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_main);
        initNavBar();
        findViewByIds();
        initView();
        findViewById();
        initMap();
        initData();
        mapView.onCreate(savedInstanceState);
        initOrder();
    }

    /**
     * 用上一笔订单的数据填充当前订单
     */
    protected void initOrder() {
        // Precondition: the launching intent carries a bundle extra "data" that holds a
        // serializable OrderResponse under "orderData"; without it this line throws and the
        // activity fails to start.
        preOrderData = (OrderResponse) getIntent().getBundleExtra("data").getSerializable("orderData");
        // Locations are comma-separated text, with index 0 parsed as longitude and index 1 as
        // latitude, so "120.1,30.2" gives longitude 120.1 and latitude 30.2. Text with fewer than
        // two parts, or parts that are not numbers, throws.
        String[] endSplits = preOrderData.deliverLocation.split(",");
        String[] startSplits = preOrderData.receiptLocation.split(",");
        model.endLongitude = Double.parseDouble(startSplits[0]);
        model.endLatitude = Double.parseDouble(startSplits[1]);
        model.begnLongitude = Double.parseDouble(startSplits[0]);
        model.begnLatitude = Double.parseDouble(startSplits[1]);
        // These copies are the coordinates that the later callbacks reuse until a location fix or a
        // geocoded address replaces them.
        lastLongitude = Double.parseDouble(endSplits[0]);
        lastLatitude = Double.parseDouble(endSplits[1]);
        model.cx = "ok";
        model.cxs = "ok";
        model.endAdd = preOrderData.receiptAddr;
        model.endTel = preOrderData.receiptTel;
        // The earlier order's receiver phone becomes the model's contact, the same way a contact
        // picked from the phone book does in onActivityResult.
        LianxirenResponse lianxiren = new LianxirenResponse(preOrderData.getReceiptTel());
        model.setLianxiren(lianxiren);
        model.setStartAddr(preOrderData.deliverAddr);
        model.setEndAddr(preOrderData.receiptAddr);
    }

    /**
     * Finds the main layout's address views and sends their clicks to onClick; mapView must be
     * found here because initMap reads it next.
     */
    private void findViewById() {
        mapView = (MapView) findViewById(R.id.mapView);
        qu_addr_edit = (TextView) findViewById(R.id.qu_addr_edit);
        song_addr_edit = (TextView) findViewById(R.id.song_addr_edit);
        edSatart = (EditText) findViewById(R.id.qu_detail_addr_edit);
        edEnd = (EditText) findViewById(R.id.song_detail_addr_edit);
        txtAddPoint = (TextView) findViewById(R.id.txt_add_point);
        linSongAddress = (LinearLayout) findViewById(R.id.lin_song_address);
        goodsReciverPersonTelText = (EditText) findViewById(R.id.goods_reciver_person_tel_text);
        MapRelativelayout mapRLL = (MapRelativelayout) findViewById(R.id.mapRLL);
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        mapRLL.setScrollView(scrollView);
        initEdView();
        df = new DecimalFormat("#.00");
        tvCurCity = (TextView) findViewById(R.id.tv_city);
        qu_addr_edit.setOnClickListener(this);
        song_addr_edit.setOnClickListener(this);
        txtAddPoint.setOnClickListener(this);
    }

    /**
     * Tapping either detail-address field opens PopInputAddressActivity through onClick instead of
     * editing the text in place.
     */
    private void initEdView() {
        edSatart.setOnClickListener(this);
        edEnd.setOnClickListener(this);
    }

    /**
     * getMap and setUpMap run only on the first call; clear() runs on every call and removes any
     * markers and overlays already on the map.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        aMap.clear();
    }

    @Override
    protected void initNavBar() {

    }


    /**
     * Both models are field-initialised when the activity is constructed, so they already exist
     * here; this step gives them the activity before initView initialises them.
     */
    @Override
    protected void findViewByIds() {
        modelLeft.bindView(this);
        model.bindView(this);
    }

    @Override
    protected void initView() {
        songAddressViewList = new ArrayList<>();
        modelLeft.init();
        model.initView();
    }


    @Override
    public void leftClick() {

    }

    @Override
    public void rightClick() {

    }

    /**
     * org.simple.eventbus delivers a posted event here by its parameter type; only an ExitEvent of
     * type 500 closes this screen.
     */
    @Subcriber
    public void onEventMain(ExitEvent exitEvent) {
        if (exitEvent.type == 500)
            finish();
    }

    @Subcriber
    public void onEventMain(LoginEvent event) {
    }


    /**
     * A RefreshEvent of type 2000 reloads the user shown by modelLeft; onResume does the same each
     * time the screen returns.
     */
    @Subcriber
    public void onEventMain(RefreshEvent refreshEvent) {
        if (refreshEvent.type == 2000) {
            modelLeft.initUser();
        }
    }

    /**
     * Type 1 opens ActionDetailsActivity with the event's passStr as "action_id"; other types are
     * ignored.
     */
    @Subcriber
    public void onEventMain(AdapterClickEvent event) {
        switch (event.type) {
            case 1:
                // 跳转活动详情
                Bundle bundle = new Bundle();
                bundle.putString("action_id", event.passStr);
                startActivity(ActionDetailsActivity.class, bundle);
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Receives posted LianxirenResponse objects, so a contact chosen on another screen replaces
     * the model's contact; initOrder and onActivityResult set it directly.
     */
    @Subcriber
    public void setLianxiren(LianxirenResponse lianxiren) {
        model.setLianxiren(lianxiren);
    }

    /**
     * Unregistering first stops events from reaching a destroyed activity; the recognizer is
     * cancelled before it is destroyed, so a running session stops and releases its connection.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        mapView.onDestroy();
        if (null != mIat) {
            // 退出时释放连接
            mIat.cancel();
            mIat.destroy();
        }
    }

    /**
     * Size choices (1000), extra requirements (2000) and time choices (3000) go into the model,
     * 5000 calls chooseNothing, and any other type is ignored.
     */
    @Subcriber
    public void onEventMain(PublishChooseEvent chooseEvent) {
        if (chooseEvent.type == 1000) {
            model.chooseSize(chooseEvent.length, chooseEvent.width, chooseEvent.height);
        } else if (chooseEvent.type == 2000) {
            model.chooseRequire(chooseEvent.width, chooseEvent.height, chooseEvent.length);
        } else if (chooseEvent.type == 3000) {
            model.chooseTime(chooseEvent.date);
        } else if (chooseEvent.type == 5000) {
            model.chooseNothing();
        }
    }

    /**
     * Any address-choice event re-runs the model's route search with whatever points the model
     * holds.
     */
    @Subcriber
    public void onEventMain(ChooseAddressEvent addrEvent) {
        model.routeSearch();
    }

    /**
     * Field initialisers run when the activity is constructed, before onCreate, so both models
     * exist when findViewByIds binds them even though they are declared down here.
     */
    PublishOrderModel model = new PublishOrderModel();
    MainModelNew modelLeft = new MainModelNew();

    /**
     * Consumes every Enter key event, both down and up, so focused text fields never receive
     * Enter; the keyboard is hidden only when the input method is active.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // 回车键只收起软键盘
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Passes the map's state into outState, in step with the other MapView lifecycle calls made
     * from onCreate, onResume and onPause.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Colours of the accuracy circle set in setupLocationStyle: the stroke's alpha of 180 out of
     * 255 gives a mostly opaque blue border, and the fill's alpha of 10 leaves the area nearly
     * transparent.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    /**
     * Set by AMap in activate and cleared in deactivate; onLocationChanged does nothing while it
     * is null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Created once by setMarker and only repositioned after that.
     */
    private Marker regeoMarker;

    /**
     * Forwards the map lifecycle, reloads user info on every return, and adds a new global-layout
     * listener on each call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        modelLeft.initUser();
        addOnSoftKeyBoardVisibleListener(this);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();

    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // AMap calls this after setUpMap turns on the location layer. A client is built only when
        // none exists, so repeated activation reuses it; deactivate destroys the client and sets
        // it to null, so the next activation starts a new one.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 定位成功后在回调中调用stopLocation()停止定位
            mlocationClient.startLocation();
        }

    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Takes a single reading: a successful result stops location updates at once. The device
        // position moves the blue dot and the camera, supplies the city name and, through
        // lastLatitude/lastLongitude, becomes the stored start point and the Singletonhud
        // coordinates. Error code 0 means success; any other code is only logged.
        if (mListener != null && amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                mlocationClient.stopLocation();
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()), 17));

                lastLatitude = amapLocation.getLatitude();
                lastLongitude = amapLocation.getLongitude();
                Singletonhud.getSingleton().latitude = "" + lastLatitude;
                Singletonhud.getSingleton().longitude = "" + lastLongitude;
                Log.e("AmapErrasdsadsa:", "定位成功" + lastLongitude + "++++" + lastLatitude);
                // StartlatLonPoint is first created here, so the callbacks that call setLatitude
                // on it for slot "1" need a successful location result first; until then it is
                // null.
                StartlatLonPoint = new LatLonPoint(lastLatitude, lastLongitude);
                // setMarker runs after every successful location result, and that is when the
                // camera listener gets registered.
                setMarker();
                tvCurCity.setText(amapLocation.getCity());
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }


    private void setUpMap() {
         /*
        注：如果不调用setLocationSource（LocationSource）接口则定位蓝点只能追随手机方向旋转。如果想实现定位蓝点位置能够跟随地图移动需要设置定位资源。
        */
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(model);

        setupLocationStyle();
    }

    private void setupLocationStyle() {
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                fromResource(R.mipmap.gps_point));
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(STROKE_COLOR);
        //自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(2);
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(FILL_COLOR);
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);
    }

    private MarkerOptions markerOption;


    /**
     * The marker is created only once. Anchor (0.5, 1.0) puts the bottom centre of the icon on the
     * point, and setting its position in pixels at the camera target's screen point places it at
     * the centre of the map view. Each call replaces the camera-change listener.
     */
    private void setMarker() {

        if (regeoMarker == null) {
            regeoMarker = aMap.addMarker(new MarkerOptions().zIndex(2f)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.mipmap.sharebike_location_point)));
        }

        regeoMarker.setAnchor(0.5f, 1.0f);
        LatLng latLng = aMap.getCameraPosition().target;
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
        regeoMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        regeoMarker.showInfoWindow();

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

            // When a pan or zoom ends, the camera target (the point under the marker) becomes
            // lastLatitude/lastLongitude and is reverse-geocoded within a 200 m radius so
            // onRegeocodeSearched can fill in the slot's text, then the point is stored in the slot
            // that curChooseAddr names. Slots "3" to "5" index songAddressViewList at the slot
            // value minus 3 (for example, "4" gives index 1); deleting a view clears curChooseAddr,
            // as the views after it move up a slot.
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                lastLatitude = cameraPosition.target.latitude;
                lastLongitude = cameraPosition.target.longitude;
                LatLonPoint latLonPoint = new LatLonPoint(lastLatitude, lastLongitude);
                query = new RegeocodeQuery(latLonPoint, 200,
                        GeocodeSearch.AMAP);
                geocoderSearch.getFromLocationAsyn(query);

                if ("1".equals(curChooseAddr)) {
                    Singletonhud.getSingleton().latitude = "" + lastLatitude;
                    Singletonhud.getSingleton().longitude = "" + lastLongitude;

                    StartlatLonPoint.setLatitude(lastLatitude);
                    StartlatLonPoint.setLongitude(lastLongitude);
                    Log.e("起点坐标==onMapClick==", lastLongitude + "," + lastLatitude);
                } else if ("2".equals(curChooseAddr)) {
                    if (EndlatLonPoint == null) {
                        EndlatLonPoint = new LatLonPoint(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                    } else {
                        EndlatLonPoint.setLatitude(latLonPoint.getLatitude());
                        EndlatLonPoint.setLongitude(latLonPoint.getLongitude());
                    }
                    model.endLongitude = latLonPoint.getLongitude();
                    model.endLatitude = latLonPoint.getLatitude();
                    Log.e("终点坐标==onMapClick==", latLonPoint.getLongitude() + "," + latLonPoint.getLatitude());
                } else if ("3".equals(curChooseAddr)) {
                    songAddressViewList.get(0).setLatLonPoint(new LatLonPoint(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
                } else if ("4".equals(curChooseAddr)) {
                    songAddressViewList.get(1).setLatLonPoint(new LatLonPoint(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
                } else if ("5".equals(curChooseAddr)) {
                    songAddressViewList.get(2).setLatLonPoint(new LatLonPoint(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
                }

                // 有途经点时以最后一个途经点作为终点
                updatePassPoints();
                // The route search runs after every camera stop, whether or not any slot changed.
                model.routeSearch();
            }

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }
        });
    }

    /**
     * Only logs drag progress and shows the final marker position in a toast.
     */
    public void bindMapDragEvent() {
        AMap.OnMarkerDragListener markerDragListener = new AMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
                System.out.println("--------开始拖动了");
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                System.out.println("--------拖动结束");
                ToastUtils.showSuccess(getApplicationContext(), "aaaa" + marker.getPosition().toString());
            }

            @Override
            public void onMarkerDrag(Marker marker) {
                System.out.println("--------拖动中");
            }
        };
        aMap.setOnMarkerDragListener(markerDragListener);
    }

    private void addMarkerInScreenCenter() {
    }

    /**
     * The two ends for searchRouteResult; both stay null until set, and once created the callbacks
     * update them in place instead of replacing them.
     */
    private LatLonPoint StartlatLonPoint;
    private LatLonPoint EndlatLonPoint;


    /**
     * The tapped position is used only for the delivery slot "2"; slot "1" reuses
     * lastLatitude/lastLongitude, and slots "3" to "5" store nothing here. Reverse geocoding always
     * uses lastLatitude/lastLongitude, and the route search re-runs only for slots "1" and "2".
     */
    @Override
    public void onMapClick(LatLng latLng) {
        LatLonPoint latLonPoint = new LatLonPoint(lastLatitude, lastLongitude);

        if ("1".equals(curChooseAddr)) {
            Singletonhud.getSingleton().latitude = "" + lastLatitude;
            Singletonhud.getSingleton().longitude = "" + lastLongitude;

            StartlatLonPoint.setLatitude(lastLatitude);
            StartlatLonPoint.setLongitude(lastLongitude);
            model.routeSearch();
            Log.e("起点坐标==onMapClick==", lastLongitude + "," + lastLatitude);
        } else if ("2".equals(curChooseAddr)) {
            if (EndlatLonPoint == null) {
                EndlatLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
            } else {
                EndlatLonPoint.setLatitude(latLng.latitude);
                EndlatLonPoint.setLongitude(latLng.longitude);
            }
            model.endLongitude = latLng.longitude;
            model.endLatitude = latLng.latitude;
            model.routeSearch();
            Log.e("终点坐标==onMapClick==", latLng.longitude + "," + latLng.latitude);
        }


        query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);

    }

    /**
     * Only code 1000 counts as success. The formatted address goes to whichever slot curChooseAddr
     * names when the reply arrives, which can differ from the slot when the query was sent.
     * Delivery slots get ":" plus curResultPhone appended; before the address page has returned a
     * phone, curResultPhone is empty and the suffix is ":" alone.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                if ("1".equals(curChooseAddr)) {
                    qu_addr_edit.setText(result.getRegeocodeAddress().getFormatAddress());
                    model.setStartAddr(result.getRegeocodeAddress().getFormatAddress());
                } else if ("2".equals(curChooseAddr)) {
                    song_addr_edit.setText(result.getRegeocodeAddress().getFormatAddress());
                    model.setEndAddr(result.getRegeocodeAddress().getFormatAddress() + ":" + curResultPhone);
                } else if ("3".equals(curChooseAddr)) {
                    songAddressViewList.get(0).setSongDetailAddrEditText(
                            result.getRegeocodeAddress().getFormatAddress() + ":" + curResultPhone);
                } else if ("4".equals(curChooseAddr)) {
                    songAddressViewList.get(1).setSongDetailAddrEditText(
                            result.getRegeocodeAddress().getFormatAddress() + ":" + curResultPhone);
                } else if ("5".equals(curChooseAddr)) {
                    songAddressViewList.get(2).setSongDetailAddrEditText(
                            result.getRegeocodeAddress().getFormatAddress() + ":" + curResultPhone);
                }
                updatePassPoints();
            } else {
                Toast.makeText(this, "对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "获取坐标失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Continues only on code 1000 with at least one address. It takes the first address's point
     * into lastLatitude/lastLongitude, moves the camera there, sets the slot's point from them and
     * re-runs the route search. Only this success path closes the loading dialog opened by
     * onActivityResult and the popup's confirm button; slots "3" to "5" get their point from the
     * camera stop that follows.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS && geocodeResult != null && geocodeResult.getGeocodeAddressList() != null
                && geocodeResult.getGeocodeAddressList().size() > 0) {
            GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
            lastLatitude = address.getLatLonPoint().getLatitude();
            lastLongitude = address.getLatLonPoint().getLongitude();
            LatLonPoint latLonPoint = new LatLonPoint(lastLatitude, lastLongitude);
            dismissLoading();
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(lastLatitude, lastLongitude)));
            if ("1".equals(curChooseAddr)) {
                Singletonhud.getSingleton().latitude = "" + lastLatitude;
                Singletonhud.getSingleton().longitude = "" + lastLongitude;
                StartlatLonPoint.setLatitude(lastLatitude);
                StartlatLonPoint.setLongitude(lastLongitude);
                model.routeSearch();
                Log.e("起点坐标==arr_location==", latLonPoint.getLongitude() + "," + latLonPoint.getLatitude());
            } else if ("2".equals(curChooseAddr)) {
                if (EndlatLonPoint == null) {
                    // On the first assignment, EndlatLonPoint becomes this same object; later
                    // results copy their values into it.
                    EndlatLonPoint = latLonPoint;
                } else {
                    EndlatLonPoint.setLatitude(latLonPoint.getLatitude());
                    EndlatLonPoint.setLongitude(latLonPoint.getLongitude());
                }
                model.endLongitude = latLonPoint.getLongitude();
                model.endLatitude = latLonPoint.getLatitude();
                model.routeSearch();
                Log.e("终点坐标==arr_location==", latLonPoint.getLongitude() + "," + latLonPoint.getLatitude());
            }
        }
    }

    /**
     * Converts the search API's point type to the map API's type; both take latitude first.
     */
    public LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * popEditView is reused, so all popup fields are bound again each time a popup is shown; new
     * listener objects replace the old ones, and edAddress is cleared before the caller fills it
     * in.
     */
    public void initPopView(View view) {
        linHidden = (RelativeLayout) view.findViewById(R.id.lin_hidden);
        edAddress = (EditText) view.findViewById(R.id.ed_address);
        label_0000 = (RelativeLayout) view.findViewById(R.id.label_0000);
        txxLabelName = (TextView) view.findViewById(R.id.txx_label_name);
        rlvHintAddress = (RecyclerView) view.findViewById(R.id.rlv_hint_address);
        relEnter = (RelativeLayout) view.findViewById(R.id.rel_enter);
        edTxl = (EditText) view.findViewById(R.id.ed_txl);
        txtEnter = (TextView) view.findViewById(R.id.txt_enter);
        txtTxl = (TextView) view.findViewById(R.id.txt_txl);
        ivVoice = (ImageView) view.findViewById(R.id.iv_voice);
        linHidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hiddenEditViewPop();
            }
        });
        txtEnter.setOnClickListener(new PopOnClickListener());
        txtTxl.setOnClickListener(new PopOnClickListener());
        ivVoice.setOnClickListener(new PopOnClickListener());
        edAddress.setText("");
    }

    /**
     * The inflated view is kept and reused, but each call wraps it in a new PopupWindow, so
     * popEditWindow always points to the latest one. A full-screen black background at alpha 80
     * out of 255 dims the screen, and the focusable and outside-touchable settings let the popup
     * take input. The flag picks the slot: 1 is pickup, 2 is delivery, and 3 to 5 use the extra
     * view at index flag-3 (flag 5 uses index 2, which must exist).
     */
    public void showEditViewPop(int flag) {
        if (popEditView == null) {
            popEditView = View.inflate(BaseApp.getContext(), R.layout.pop_view_edit_address, null);
        }
        popEditWindow = new PopupWindow(popEditView, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        popEditWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        popEditWindow.getBackground().setAlpha(80);
        popEditWindow.setFocusable(true);
        popEditWindow.setOutsideTouchable(true);
        popEditWindow.showAtLocation((View) findViewById(R.id.parent_pop), Gravity.LEFT, 0, -90);
        initPopView(popEditView);
        if (flag == 1) {
            label_0000.setBackgroundResource(R.mipmap.qu);
            txxLabelName.setText("发");
            curChooseAddr = "1";
            edAddress.setText("" + edSatart.getText().toString().trim());
            edAddress.setSelection(edAddress.getText().length());
        } else if (flag == 2) {
            label_0000.setBackgroundResource(R.mipmap.song);
            txxLabelName.setText("收");
            curChooseAddr = "2";
            edAddress.setText("" + edEnd.getText().toString().trim());
            edAddress.setSelection(edAddress.getText().length());
        } else if (flag == 3) {
            curChooseAddr = "3";
            edAddress.setText("" + songAddressViewList.get(flag - 3).getSongDetailAddrEditText());
            edAddress.setSelection(songAddressViewList.get(flag - 3).getSongDetailAddrEditText().length());
        } else if (flag == 4) {
            curChooseAddr = "4";
            edAddress.setText("" + songAddressViewList.get(flag - 3).getSongDetailAddrEditText());
            edAddress.setSelection(songAddressViewList.get(flag - 3).getSongDetailAddrEditText().length());
        } else if (flag == 5) {
            curChooseAddr = "5";
            edAddress.setText("" + songAddressViewList.get(flag - 3).getSongDetailAddrEditText());
            edAddress.setSelection(songAddressViewList.get(flag - 3).getSongDetailAddrEditText().length());
        }
        // Toggles the soft keyboard open for typing; hiddenEditViewPop toggles it back.
        SoftInputUtil.toggle(getApplicationContext());
    }

    /**
     * Sets up the popup the same way as showEditViewPop, but leaves the soft keyboard untouched.
     */
    public void showEditViewPopFromTXL(int flag) {
        if (popEditView == null) {
            popEditView = View.inflate(BaseApp.getContext(), R.layout.pop_view_edit_address, null);
        }
        popEditWindow = new PopupWindow(popEditView, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        popEditWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        popEditWindow.getBackground().setAlpha(80);
        popEditWindow.setFocusable(true);
        popEditWindow.setOutsideTouchable(true);
        popEditWindow.showAtLocation((View) findViewById(R.id.parent_pop), Gravity.LEFT, 0, -90);
        initPopView(popEditView);
        if (flag == 1) {
            label_0000.setBackgroundResource(R.mipmap.qu);
            txxLabelName.setText("发");
            curChooseAddr = "1";
            edAddress.setText("" + edSatart.getText().toString().trim());
            edAddress.setSelection(edAddress.getText().length());
        } else if (flag == 2) {
            label_0000.setBackgroundResource(R.mipmap.song);
            txxLabelName.setText("收");
            curChooseAddr = "2";
            edAddress.setText("" + edEnd.getText().toString().trim());
            edAddress.setSelection(edAddress.getText().length());
        } else if (flag == 3) {
            curChooseAddr = "3";
            edAddress.setText("" + songAddressViewList.get(flag - 3).getSongDetailAddrEditText());
            edAddress.setSelection(songAddressViewList.get(flag - 3).getSongDetailAddrEditText().length());
        } else if (flag == 4) {
            curChooseAddr = "4";
            edAddress.setText("" + songAddressViewList.get(flag - 3).getSongDetailAddrEditText());
            edAddress.setSelection(songAddressViewList.get(flag - 3).getSongDetailAddrEditText().length());
        } else if (flag == 5) {
            curChooseAddr = "5";
            edAddress.setText("" + songAddressViewList.get(flag - 3).getSongDetailAddrEditText());
            edAddress.setSelection(songAddressViewList.get(flag - 3).getSongDetailAddrEditText().length());
        }
    }

    /**
     * Toggles the keyboard back while dismissing; when no popup is showing it does nothing, so the
     * keyboard is not toggled by mistake.
     */
    public void hiddenEditViewPop() {
        if (popEditWindow != null && popEditWindow.isShowing()) {
            popEditWindow.dismiss();
            SoftInputUtil.toggle(getApplicationContext());
        }
    }

    /**
     * The keyboard listener calls this after the keyboard has already closed, so it dismisses
     * without toggling and clears the contacts field instead.
     */
    public void hiddenEditViewPop2() {
        if (popEditWindow != null && popEditWindow.isShowing()) {
            popEditWindow.dismiss();
            edTxl.setText("");
        }
    }

    /**
     * The summary address views only select the slot. The detail fields also open
     * PopInputAddressActivity with request code 56, passing the slot as "flag" and the current
     * text so it can be edited; the reply comes back to onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qu_addr_edit:
                curChooseAddr = "1";
                break;
            case R.id.qu_detail_addr_edit:
                curChooseAddr = "1";
                jumpActivityForResult(this, PopInputAddressActivity.class, 56, 1, edSatart.getText().toString().trim());
                break;
            case R.id.song_addr_edit:
                curChooseAddr = "2";
                break;
            case R.id.song_detail_addr_edit:
                curChooseAddr = "2";
                jumpActivityForResult(this, PopInputAddressActivity.class, 56, 2, edEnd.getText().toString().trim());
                break;
            case R.id.txt_add_point:
                addSongPointView();
                break;
            default:
                break;
        }
    }

    /**
     * 监听软键盘显示/隐藏，调整弹窗中确认栏的位置
     */
    public void addOnSoftKeyBoardVisibleListener(Activity activity) {
        // On every layout pass, compares the height of the visible window area with the height of
        // the decor view; the confirm bar is changed only when keyboard visibility flips.
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int displayHight = rect.bottom - rect.top;
                int hight = decorView.getHeight();
                keyboardHeight = hight - displayHight;
                // The keyboard counts as shown when less than 80% of the height is visible: a
                // decor height of 1920 with 1100 visible gives 0.57, so it is visible and
                // keyboardHeight is 820.
                boolean visible = (double) displayHight / hight < 0.8;
                if (visible != isVisiableForLast) {
                    if (visible) {
                        if (popEditWindow != null && popEditWindow.isShowing()) {
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(50));
                            // The 50 dp confirm bar is placed with its top at the visible height
                            // minus 50 dp, so it sits just above the keyboard.
                            layoutParams.topMargin = displayHight - DisplayUtil.dip2px(50);
                            relEnter.setLayoutParams(layoutParams);
                            relEnter.setVisibility(View.VISIBLE);
                        }
                    } else if (popEditWindow != null && popEditWindow.isShowing()) {
                        relEnter.setVisibility(View.GONE);
                        hiddenEditViewPop2();
                    }
                }
                isVisiableForLast = visible;
            }
        });
    }

    /**
     * Adds at most three extra drop-off views; a fourth request only shows a toast. A view's slot
     * is worked out from its list position when tapped rather than stored, so after the first of
     * three views is deleted, the former second view becomes slot "3".
     */
    public void addSongPointView() {
        if (songAddressViewList.size() < MAX_SONGADDRESS_COUNT) {
            final MyRelAddPointView relSongView = new MyRelAddPointView(this);
            linSongAddress.addView(relSongView);
            songAddressViewList.add(relSongView);
            relSongView.setOnDeleteListener(new MyRelAddPointView.onDeleteClickListener() {
                @Override
                public void onDeleteClick(View view) {
                    linSongAddress.removeView(relSongView);
                    songAddressViewList.remove(relSongView);
                    curChooseAddr = "";
                    updatePassPoints();
                    model.routeSearch();
                }
            });
            relSongView.setOnAddAddressListener(new MyRelAddPointView.onAddAddressClickListener() {
                @Override
                public void onAddAddressClick(View view) {
                    // For example, the second view (index 1) becomes "4", and the address page's
                    // reply then fills that slot.
                    curChooseAddr = "" + (songAddressViewList.indexOf(relSongView) + 3);
                    jumpActivityForResult(ReOrderActivity.this, PopInputAddressActivity.class, 56,
                            songAddressViewList.indexOf(relSongView) + 3,
                            relSongView.getSongDetailAddrEditText());
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "最多添加3个收货地址", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With extra points, the route runs from the pickup through the delivery point and each extra
     * point that has its point, ending at the last one (model.cx null selects routeSearch's
     * passPoint branch); their addresses, phones (the text after ":") and points go to the model
     * to be sent with the order.
     */
    private void updatePassPoints() {
        List<PassAddressBean> passAddress = new ArrayList<>();
        model.passPoint.clear();
        model.passPoint.add(new LatLonPoint(model.endLatitude, model.endLongitude));
        for (MyRelAddPointView view : songAddressViewList) {
            LatLonPoint point = view.getLatLonPoint();
            if (point != null) {
                String[] text = view.getSongDetailAddrEditText().split(":");
                PassAddressBean bean = new PassAddressBean();
                bean.setAddress(text[0]);
                bean.setTel(text.length > 1 ? text[1] : "");
                bean.setLat(point.getLatitude());
                bean.setLng(point.getLongitude());
                passAddress.add(bean);
                model.passPoint.add(point);
            }
        }
        model.cx = passAddress.isEmpty() ? "" : null;
        model.setPassAdrss(passAddress);
    }

    /**
     * activity is used only as the intent's context; the launch always goes through this
     * activity's startActivityForResult, so results return to onActivityResult here.
     */
    public void jumpActivityForResult(Activity activity, Class clz, int code, int flag, String address) {
        Intent intent = new Intent(activity, clz);
        intent.putExtra("flag", flag);
        intent.putExtra("address", address);
        startActivityForResult(intent, code);
    }

    /**
     * One dialog is created on first use and shown only when not already visible, so repeated
     * calls do not stack; dismissLoading closes it.
     */
    private void showLoading(String str) {
        if (loadingDialog == null) {
            loadingDialog = new AlertLoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show(str);
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Forward-geocodes free text with an empty city argument; the answer arrives in
     * onGeocodeSearched.
     */
    public void searchLatLongByStringPoint(String point) {
        GeocodeQuery query = new GeocodeQuery(point, "");
        geocoderSearch.getFromLocationNameAsyn(query);
    }

    public void moveMaker(Marker marker, double lat, double lang) {
        marker.setPosition(new LatLng(lat, lang));
    }

    /**
     * Handles two cases. RESULT_OK with request code 0 comes from the contact picker, and its
     * second entry (the phone) becomes the model's contact. A result code of 56 from the address
     * page (checked on resultCode, not requestCode) carries "input_address" and "input_phone"; the
     * phone is kept for the reverse-geocode text, and the address is geocoded while a loading
     * dialog shows until onGeocodeSearched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                // 从通讯录选择联系人
                Uri uri = data.getData();
                String[] contacts = getPhoneContacts(uri);
                System.out.println("----------" + contacts.length);
                LianxirenResponse lianxiren = new LianxirenResponse(contacts[1]);
                model.setLianxiren(lianxiren);
            }
        } else if (resultCode == 56) {
            String resultAddress = data.getStringExtra("input_address");
            String resultPhone = data.getStringExtra("input_phone");
            curResultPhone = resultPhone;
            searchLatLongByStringPoint("" + resultAddress);
            showLoading("正在定位位置");
        }
    }

    /**
     * 读取联系人的姓名和电话
     */
    private String[] getPhoneContacts(Uri uri) {
        // Returns {name, phone} for the picked contact. The first row of the picked URI supplies
        // display_name and _id, then the phone table is queried by contact_id and the first row's
        // "data1" number column is read. Any read error there leaves the phone as "", and a null
        // first cursor makes the method return null.
        String[] contact = new String[2];
        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int nameFieldColumnIndex = cursor.getColumnIndex("display_name");
            contact[0] = cursor.getString(nameFieldColumnIndex);
            String contactId = cursor.getString(cursor.getColumnIndex("_id"));
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    "contact_id=" + contactId, null, null);
            if (phone != null) {
                phone.moveToFirst();
                try {
                    contact[1] = phone.getString(phone.getColumnIndex("data1"));
                } catch (Exception e) {
                    contact[1] = "";
                }
                phone.close();
            }
            cursor.close();
        } else {
            contact = null;
        }
        return contact;
    }

    /**
     * Creates the recognizer and its dialog with mInitListener, the single reusable Toast that
     * showTip uses, and the preferences that setParam reads; this must run before any showTip call
     * or voice start.
     */
    private void initData() {
        context = this;
        mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
        mIatDialog = new RecognizerDialog(context, mInitListener);
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        mSharedPreferences = getSharedPreferences(PREFER_NAME, MODE_PRIVATE);
    }

    /**
     * Only shows a tip when creating the recognizer failed; the caller carries on regardless.
     */
    private void checkSoIsInstallSucceed() {
        if (mIat == null) {
            showTip("创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
        }
    }

    /**
     * Reusing one Toast means each new tip replaces the text on screen instead of queueing another
     * toast.
     */
    private void showTip(String str) {
        mToast.setText(str);
        mToast.show();
    }

    /**
     * 设置语音听写参数
     */
    public void setParam() {
        // Setting "params" to null first resets any earlier settings before each session. A
        // language preference of "en_us" selects English; any other value, "mandarin" by default,
        // selects Chinese with that value as the accent. The front and back silence limits default
        // to 4000 and 2000, punctuation defaults to "1", and the audio is saved as a WAV file at
        // msc/iat.wav on external storage.
        mIat.setParameter("params", null);
        mIat.setParameter("engine_type", mEngineType);
        mIat.setParameter("result_type", "json");
        String lag = mSharedPreferences.getString("iat_language_preference", "mandarin");
        if (lag.equals("en_us")) {
            mIat.setParameter("language", "en_us");
        } else {
            mIat.setParameter("language", "zh_cn");
            mIat.setParameter("accent", lag);
        }
        mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "4000"));
        mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "2000"));
        mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "1"));
        mIat.setParameter("audio_format", "wav");
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    /**
     * Parses this partial result's text with JsonParser along with its "sn"; if the JSON fails to
     * parse, sn stays null and the text is stored under a null key, which LinkedHashMap allows.
     * All parts so far, joined in arrival order, replace edAddress: sn 1 "Main" and sn 2 " Street"
     * show "Main Street", with the cursor at the end.
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        try {
            sn = new JSONObject(results.getResultString()).optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        edAddress.setText(resultBuffer.toString());
        edAddress.setSelection(edAddress.length());
    }

    /**
     * Request 1008 comes from the contacts button; when granted, the picker opens with request
     * code 0, the same as the path where permission was already held. Only the first result,
     * READ_CONTACTS, is checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1008) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Uri uri = ContactsContract.Contacts.CONTENT_URI;
                Intent intent = new Intent(Intent.ACTION_PICK, uri);
                startActivityForResult(intent, 0);
            } else {
                ToastUtils.showSuccess(getApplicationContext(), "请允许权限");
            }
        }
    }

    private RouteSearch mRouteSearch;
    private DriveRouteResult mDriveRouteResult;

    /**
     * 开始搜索路径规划方案
     */
    public void searchRouteResult() {
        // Needs both ends: the start comes from a successful location result, and the end from a
        // delivery-slot choice. If either is missing, it only shows a
        // toast. Extra drop-off points are not passed as waypoints, and the query runs
        // asynchronously.
        if (StartlatLonPoint == null) {
            Toast.makeText(this, "定位中...", Toast.LENGTH_SHORT).show();
            return;
        }

        if (EndlatLonPoint == null) {
            Toast.makeText(this, "请选择收货地址...", Toast.LENGTH_SHORT).show();
            return;
        }

        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                StartlatLonPoint, EndlatLonPoint);
        System.out.print("起始位置" + StartlatLonPoint);
        System.out.print("结束位置" + EndlatLonPoint);

        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT, null,
                null, "");// 第一个参数表示路径规划的起点和终点，
        // 第二个参数表示驾车模式，
        // 第三个参数表示途经点，
        // 第四个参数表示避让区域，
        // 第五个参数表示避让道路

        mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
    }

    /**
     * Handles the popup's three buttons; initPopView binds new instances every time a popup is
     * shown.
     */
    class PopOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Clearing the text and mIatResults before starting means printResult rebuilds
                // only from this session; setParam runs before startListening so the settings
                // apply to it.
                case R.id.iv_voice:
                    // 开始语音听写
                    checkSoIsInstallSucceed();
                    edAddress.setText("");
                    mIatResults.clear();
                    setParam();
                    ret = mIat.startListening(mRecognizerListener);
                    if (ret != 0) {
                        showTip("听写失败,错误码：" + ret);
                    } else {
                        showTip(getString(R.string.text_begin));
                    }
                    break;
                // Closes the popup first. On API 23 and above without READ_CONTACTS, it requests
                // both contact permissions under code 1008 and stops, and
                // onRequestPermissionsResult continues from there; with the permission, or below
                // API 23, the picker opens with request code 0.
                case R.id.txt_txl:
                    hiddenEditViewPop();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] permissions = {"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};
                        if (ContextCompat.checkSelfPermission(ReOrderActivity.this, "android.permission.READ_CONTACTS")
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(ReOrderActivity.this, permissions, 1008);
                            break;
                        }
                    }
                    Uri uri = ContactsContract.Contacts.CONTENT_URI;
                    Intent intent = new Intent(Intent.ACTION_PICK, uri);
                    startActivityForResult(intent, 0);
                    break;
                // Copies the popup text into the chosen slot's field, closes the popup (which
                // toggles the keyboard), then geocodes the trimmed text; onGeocodeSearched moves
                // the map and closes the loading dialog. Slots "3" to "5" need their matching view
                // to exist.
                case R.id.txt_enter:
                    if ("1".equals(curChooseAddr)) {
                        edSatart.setText("" + edAddress.getText().toString());
                    } else if ("2".equals(curChooseAddr)) {
                        edEnd.setText("" + edAddress.getText().toString());
                    } else if ("3".equals(curChooseAddr)) {
                        songAddressViewList.get(0).setSongDetailAddrEditText("" + edAddress.getText().toString());
                    } else if ("4".equals(curChooseAddr)) {
                        songAddressViewList.get(1).setSongDetailAddrEditText("" + edAddress.getText().toString());
                    } else if ("5".equals(curChooseAddr)) {
                        songAddressViewList.get(2).setSongDetailAddrEditText("" + edAddress.getText().toString());
                    }
                    hiddenEditViewPop();
                    searchLatLongByStringPoint("" + edAddress.getText().toString().trim());
                    showLoading("正在定位位置");
                    break;
                default:
                    break;
            }
        }
    }

}
