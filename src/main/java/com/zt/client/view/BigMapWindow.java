/*
 * Shows a full-screen popup with a map and draws a driving route between two points on it. The
 * constructor stores both position strings and calls init. init inflates the layout and runs
 * initView, which binds the map, registers this window as route-search listener and calls
 * initMapView to send an asynchronous drive query. The answer arrives in onDriveRouteSearched,
 * which draws the first returned path. Closing the window by either the exit button or the back
 * key destroys the map view.
 */
package com.zt.client.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.DriveRouteQuery;
import com.amap.api.services.route.RouteSearch.FromAndTo;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.WalkRouteResult;
import com.zt.client.R;

public class BigMapWindow extends PopupWindow implements OnRouteSearchListener{
	
	public static final String TAG = "BIGMAPWINDOW";
	
	private View view;
	private Activity context;
	
	private String deliverPos;
	private String receivePos;
	
	private AMap amap;
	private MapView mapView;
	private RouteSearch routeSearch;
	
	private TextView exitButton;

	public BigMapWindow(Activity context,String deliverPos,String receivePos) {
		super(context);
		this.context = context;
		this.deliverPos = deliverPos;
		this.receivePos = receivePos;
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		float density = metric.density;
		ColorDrawable dw = new ColorDrawable(0);
		setBackgroundDrawable(dw);
		// initView runs before setContentView, so the route query is already sent while the window
		// is being built, before any caller shows it.
		setAnimationStyle(R.style.AnimationWindow);
		view = LayoutInflater.from(context).inflate(R.layout.window_layout_map, null);
		initView();
		setContentView(view);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// The map view is destroyed however the window closes (exit button or back key).
				mapView.onDestroy();
				AnimationSet animationSet = new AnimationSet(true);  
				TranslateAnimation translateAnimation = new TranslateAnimation(  
					        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,  
					        Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0.0f);  
				translateAnimation.setDuration(500);  
	    		animationSet.addAnimation(translateAnimation);
	    		animationSet.setFillAfter(true);
			}
		});
		// Focusable lets the popup receive the back key, which closes it and reaches the dismiss
		// listener just as the exit button does.
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(false);
	}
	
	/**
	 *初始化地图 
	 *
	 */
	public void initMapView(){
		// Each position is read as "longitude,latitude": index 1 becomes the latitude and index 0
		// the longitude, so "120.1,30.2" gives LatLonPoint(30.2, 120.1). A string without a comma
		// throws ArrayIndexOutOfBoundsException and a non-numeric part throws
		// NumberFormatException, both from inside the constructor.
		String[] start = deliverPos.split(",");
		String[] end = receivePos.split(",");
		LatLonPoint startPoint = new LatLonPoint(Double.parseDouble(start[1]), Double.parseDouble(start[0]));
		LatLonPoint endPoint = new LatLonPoint(Double.parseDouble(end[1]),Double.parseDouble(end[0]));
		FromAndTo fromAndTo = new FromAndTo(startPoint, endPoint);
		// Single shortest-distance driving, with no waypoints, no avoid areas and an empty
		// avoid-road name.
		DriveRouteQuery query = new DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_SHORTEST, null, null, "");
		routeSearch.calculateDriveRouteAsyn(query);
	}

	private void initView() {
		exitButton = (TextView)view.findViewById(R.id.exit_map_btn);
		mapView = (MapView)view.findViewById(R.id.big_map_view);
		amap = mapView.getMap();
		// onCreate must run before the map is used; the activity's intent extras are passed as its
		// saved state.
		mapView.onCreate(context.getIntent().getExtras());
		routeSearch = new RouteSearch(context);
		// The listener is registered before initMapView sends the query, so the result has
		// somewhere to go.
		routeSearch.setRouteSearchListener(this);
		initMapView();
		exitButton.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BigMapWindow.this.dismiss();
			}
		});
	}

	@Override
	public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		// On success only the first path is drawn: amap.clear drops earlier overlays and
		// zoomToSpan fits the camera to the route. A success with no paths, codes 27 and 32, and
		// every other code are only logged, each with its own message.
		if(errorCode == AMapException.CODE_AMAP_SUCCESS){
			if(result!=null && result.getPaths()!=null && result.getPaths().size()>0){
				final DrivePath drivePath = result.getPaths().get(0);
				amap.clear();
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(context, amap, drivePath,
						result.getStartPos(),result.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
			}else{
				Log.e(TAG,"距离太短无法显示路线");
			}
		}else if(errorCode == 27){
			Log.e(TAG,"网络连接异常");
		}else if(errorCode == 32){
			Log.e(TAG,"技术异常，请联系客服人员");
		}else {
			Log.e(TAG,"错误码为:"+errorCode);
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
	}

	@Override
	public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {
	}

}
