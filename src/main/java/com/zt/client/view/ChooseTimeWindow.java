/*
 * Full-screen popup for picking an order time from three wheels. The constructor builds the day,
 * hour and minute labels and hands them to AreaWindowModel. On confirm, onClick reads the three
 * labels back, joins them and parses them into a Date. The Date is checked against a threshold
 * fixed at construction. A valid choice goes to the PublishOrderModel or out as a
 * PublishChooseEvent, and the window closes. type picks the day range and the comparison. For any
 * other type the day list is empty, and confirm never parses or dismisses.
 */
package com.zt.client.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zt.client.R;
import com.zt.client.event.PublishChooseEvent;
import com.zt.client.model.AreaWindowModel;
import com.zt.client.model.PublishOrderModel;
import com.zt.client.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.simple.eventbus.EventBus;

public class ChooseTimeWindow extends PopupWindow implements View.OnClickListener{
	private View view;
	private int index=-1;
	private AreaWindowModel model;
	private int type;
	private ArrayList<String> days;//天数列表信息
	private ArrayList<String> hours;//时列表信息
	private ArrayList<String> minutes;//分列表信息
	private String date;//日期
	private String hour;//小时
	private String minute;//分钟
	/**
	 * Set once in the constructor as now plus 30 minutes and never refreshed, so every confirm
	 * compares against the moment the window opened.
	 */
	private Date currentTime;//当前时间
	private Context context;
	/**
	 * Set only by the second constructor; when present, a type 1 confirm hands the date to it
	 * instead of posting an event.
	 */
	PublishOrderModel publishOrderModel;
	
	public ChooseTimeWindow(Context context,int type) {
		super(context);
		this.type=type;
		this.context=context;
		Calendar calendar = Calendar.getInstance();
		// Advancing first means the day labels start from the day 30 minutes ahead: a window
		// opened at 23:45 reads 00:15, so its first label is the next day.
		calendar.add(Calendar.MINUTE, 30);
		currentTime=calendar.getTime();
		days=new ArrayList<String>();
		hours=new ArrayList<String>();
		minutes=new ArrayList<String>();
		// Two labels, the advanced day and the one after, as year年month月day日 with Calendar's
		// zero-based month shifted by one and no zero padding.
		if (type==1) {//今天和明天的时间范围
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			days.add(year + "年" + (month) + "月" + day + "日");
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			days.add(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月"+ calendar.get(Calendar.DAY_OF_MONTH) + "日");
		}else if (type==2) {//一年的时间范围
			
			// 366 consecutive days; add(DAY_OF_MONTH, 1) rolls over month and year ends.
			for (int i = 0; i < 366; i++) {
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				days.add(year + "年" + (month) + "月" + day + "日");
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
			
		}
		for (int i = 0; i <=23; i++) {
			hours.add(i+"时");
		}
		// 12 labels, 5分 to 60分, with no 0分; the lenient default parser rolls 60分 into the next
		// hour, so 9时60分 becomes 10:00.
		for(int i=5;i<=60; i+=5){
			minutes.add(i+"分");
		}
		init();
	}
	
	
	public ChooseTimeWindow(PublishOrderModel publishOrderModel,Context context,int type) {
		super(context);
		this.type=type;
		this.context=context;
		this.publishOrderModel=publishOrderModel;
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MINUTE, 30);
		currentTime=calendar.getTime();
		days=new ArrayList<String>();
		hours=new ArrayList<String>();
		minutes=new ArrayList<String>();
		if (type==1) {//今天和明天的时间范围
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			days.add(year + "年" + (month) + "月" + day + "日");
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			days.add(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月"+ calendar.get(Calendar.DAY_OF_MONTH) + "日");
		}else if (type==2) {//一年的时间范围
			
			for (int i = 0; i < 366; i++) {
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				days.add(year + "年" + (month) + "月" + day + "日");
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
			
		}
		for (int i = 0; i <=23; i++) {
			hours.add(i+"时");
		}
		// Unlike the first constructor, every minute from 1分 to 60分 is listed.
		for(int i=1;i<=60; i++){
			minutes.add(i+"分");
		}
		init();
	}
	
	/**
	 * context must be an Activity for this cast, or a ClassCastException is thrown here.
	 */
	private void init() {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		float density = metrics.density;
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.AnimationWindow);
		view=LayoutInflater.from(context).inflate(R.layout.window_choose_address, null);
		// Must follow inflation, since the model looks its wheels up inside view.
		initView();
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				AnimationSet animationSet = new AnimationSet(true);
				TranslateAnimation translateAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, -0.5f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				translateAnimation.setDuration(500);
				animationSet.addAnimation(translateAnimation);
				animationSet.setFillAfter(true);
			}
		});
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(false);
	}
	
	/**
	 * Lists go in day, hour, minute order; onClick reads provinceWheel, cityWheel and areaWheel
	 * back as date, hour and minute.
	 */
	private void initView() {
		model = new AreaWindowModel();
		model.findViewByIds(view, this);
		model.initView(days, hours, minutes);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the backdrop closes without posting anything.
		case R.id.window_area_root_view:
			this.dismiss();
			break;
		case R.id.window_area_cancel_btn:
			EventBus.getDefault().post(new PublishChooseEvent(5000));
			this.dismiss();
			break;
		case R.id.window_area_confirm_btn:
			date=model.provinceWheel.getSelectedText();
			hour=model.cityWheel.getSelectedText();
			minute=model.areaWheel.getSelectedText();
			// Any wheel without text shows a toast and leaves the window open.
			if (date==null||StringUtils.isEmpty(date)||hour==null||StringUtils.isEmpty(hour)||minute==null||StringUtils.isEmpty(minute)) {
				Toast.makeText(context, "请选择日期，时间", Toast.LENGTH_SHORT).show();
				break;
			}
			if (type==1) {
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
				Date selectDate=null;
				try {
					// A day label plus 9时 and 15分 gives a string ending 日9时15分, matching the
					// pattern's literals; single-digit months and days still parse under MM and
					// dd.
					String time=date+hour+minute;
					selectDate=sdf.parse(time);
				} catch (ParseException e) {
					e.printStackTrace();
					Toast.makeText(context, "日期转换异常", Toast.LENGTH_SHORT).show();
				}
				// Strictly after: a time exactly at the threshold is rejected.
				if (selectDate.after(currentTime)) {
					if (publishOrderModel!=null) {
						publishOrderModel.chooseTime(selectDate);
					}else {
						EventBus.getDefault().post(new PublishChooseEvent(3000,selectDate));
					}
					this.dismiss();
				}else {
					Toast.makeText(context, "下单日期必须在30分钟之后", Toast.LENGTH_SHORT).show();
				}
			}else if (type==2) {
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
				Date selectDate=null;
				try {
					String time=date+hour+minute;
					selectDate=sdf.parse(time);
				} catch (ParseException e) {
					e.printStackTrace();
					Toast.makeText(context, "日期转换异常", Toast.LENGTH_SHORT).show();
				}
				// Equality passes here, and publishOrderModel is not used: the result always goes
				// out as an event with code 3000.
				if (selectDate.before(currentTime)) {
					Toast.makeText(context, "下单日期不能小于当前日期", Toast.LENGTH_SHORT).show();
				}else {
					EventBus.getDefault().post(new PublishChooseEvent(3000,selectDate));
					this.dismiss();
				}
			}
			
			break;
		default:
			break;
		}
	}
}
