/*
 * A full-screen popup with three wheels for an item's length, width and height in metres. The
 * constructor builds the numeric lists and their "米" labels, then init and initView set up the
 * window, wire the wheels and restore the last confirmed positions from preferences. Each wheel
 * change passes through the handler, which updates the matching label field and redraws the
 * summary text. Confirm saves the three positions back to preferences and posts the numeric values
 * in a PublishChooseEvent.
 */
package com.zt.client.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zt.client.R;
import com.zt.client.event.PublishChooseEvent;
import com.zt.client.model.SizeWindowModel;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.utils.StringUtils;
import com.zt.client.utils.WheelView.OnWheelViewListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class ChooseSizeWindow extends PopupWindow implements View.OnClickListener{
	
	private Context context;
	private View view;
	private SizeWindowModel model;
	/**
	 * Numeric wheel values: lengthes holds 42 entries (0.1 to 4.2), and wides and talls hold the
	 * same 18 (0.1 to 1.8).
	 */
	private List<Float> lengthes;
	private List<Float> wides;
	private List<Float> talls;
	/**
	 * Labels that match the numeric lists entry for entry, each the float followed by "米", for
	 * example "0.3米".
	 */
	private ArrayList<String> lengths;
	private ArrayList<String> widths;
	private ArrayList<String> heights;
	/**
	 * Labels currently shown, unit included, used only for the summary text.
	 */
	private String length;
	private String width;
	private String height;
	/**
	 * Built with the no-argument constructor, so it delivers on the looper of the thread that
	 * constructs the window. What 1, 2 and 3 update length, width and height; msg.obj is the
	 * chosen label.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				length = msg.obj.toString();
				initValue();
				break;
			case 2:
				width = msg.obj.toString();
				initValue();
				break;
			case 3:
				height = msg.obj.toString();
				initValue();
				break;
			}
		}
	};
	
	public ChooseSizeWindow(Context context) {
		super(context);
		this.context = context;
		lengths = new ArrayList<String>();
		widths = new ArrayList<String>();
		heights = new ArrayList<String>();
		float limitLength = 4.2f;
		float limitWidth = 1.8f;
		float length = 0.1f;
		float unit = 0.1f;
		float width = 0.1f;
		// The steps are added in BigDecimal from decimal strings so every value stays exact,
		// whereas repeated float addition of 0.1f builds up rounding error near the upper limit.
		// 4.2 is reached exactly and passes the <= test, giving 42 lengths.
		BigDecimal b_unit = new BigDecimal(Float.toString(unit));
		BigDecimal b_length = new BigDecimal(Float.toString(length));
		BigDecimal b_width = new BigDecimal(Float.toString(width));
		lengthes = new ArrayList<Float>();
		wides = new ArrayList<Float>();
		talls = new ArrayList<Float>();
		while(length<=limitLength){
			lengthes.add(length);
			lengths.add(length+"米");
			b_length = b_length.add(b_unit);
			length = b_length.floatValue();
		}
		// One loop fills both width and height, so talls matches wides and heights matches widths,
		// 18 entries each.
		while(width<=limitWidth){
			wides.add(width);
			widths.add(width+"米");
			talls.add(width);
			heights.add(width+"米");
			b_width = b_width.add(b_unit);
			width = b_width.floatValue();
		}
		init();
	}
	
	private void initValue() {
		// With the default labels this shows "长:0.1米 宽:0.1米 高:0.1米".
		model.valueText.setText("长:"+length+" 宽:"+width+" 高:"+height);
	}

	@SuppressWarnings("deprecation")
	private void init() {
		DisplayMetrics metric = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		float density = metric.density;
		ColorDrawable dw = new ColorDrawable(0);
		setBackgroundDrawable(dw);
		setAnimationStyle(R.style.AnimationWindow);
		view = LayoutInflater.from(context).inflate(R.layout.window_choose_size, null);
		initView();
		setContentView(view);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				AnimationSet animationSet = new AnimationSet(true);  
				TranslateAnimation translateAnimation = new TranslateAnimation(  
					        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,  
					        Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0.0f);  
				translateAnimation.setDuration(500);  
	    		animationSet.addAnimation(translateAnimation);
	    		animationSet.setFillAfter(true);
			}
		});
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(false);
	}
	
	private void initView() {
		model = new SizeWindowModel();
		model.findViewByIds(view, this);
		model.initView(lengths, heights, widths);
		// Each listener sends its label to the handler instead of writing the fields directly.
		model.lengthWheel.setOnWheelViewListener(new OnWheelViewListener() {
			
			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = item;
				handler.sendMessage(msg);
			}
		});
		model.widthWheel.setOnWheelViewListener(new OnWheelViewListener() {
			
			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = item;
				handler.sendMessage(msg);
			}
		});
		model.heightWheel.setOnWheelViewListener(new OnWheelViewListener() {
			
			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				Message msg = new Message();
				msg.what = 3;
				msg.obj = item;
				handler.sendMessage(msg);
			}
		});
		// Wheel positions saved by the last confirm, or -1 when none were stored. In that case the
		// wheel goes to position 0 and the label is built from the first value, "0.1米".
		int lengthIndex = PreferencesUtils.getInt(context, "length", -1);
		int widthIndex = PreferencesUtils.getInt(context, "width", -1);
		int heightIndex = PreferencesUtils.getInt(context, "height", -1);
		if(lengthIndex>-1){
			model.lengthWheel.setSeletion(lengthIndex);
			length = model.lengthWheel.getSeletedItem();
		}else{
			length = lengthes.get(0)+"米";
			model.lengthWheel.setSeletion(0);
		}
		if(widthIndex>-1){
			model.widthWheel.setSeletion(widthIndex);
			width = model.widthWheel.getSeletedItem();
		}else{
			width = wides.get(0)+"米";
			model.widthWheel.setSeletion(0);
		}
		if(heightIndex>-1){
			model.heightWheel.setSeletion(heightIndex);
			height = model.heightWheel.getSeletedItem();
		}else{
			model.heightWheel.setSeletion(0);
			height = talls.get(0)+"米";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.window_size_root_view:
			dismiss();
			break;
		case R.id.window_size_cancel_btn:
			dismiss();
			break;
		case R.id.window_size_confirm_btn:
			// These locals hide the label fields and carry no unit, for example "1.2". Width is
			// read from talls and height from wides; both lists hold identical values, so each
			// number still matches its wheel.
			String length = ""+lengthes.get(model.lengthWheel.getSeletedIndex());
			String width = ""+talls.get(model.widthWheel.getSeletedIndex());
			String height = ""+wides.get(model.heightWheel.getSeletedIndex());
			// Positions, not values, are stored, and initView reads them back the next time a
			// window is built.
			PreferencesUtils.putInt(context, "length", model.lengthWheel.getSeletedIndex());
			PreferencesUtils.putInt(context, "width", model.widthWheel.getSeletedIndex());
			PreferencesUtils.putInt(context, "height", model.heightWheel.getSeletedIndex());
			if(length!=null&&width!=null&&height!=null&&!StringUtils.isEmpty(length)&&!StringUtils.isEmpty(width)&&!StringUtils.isEmpty(height)){
				// The arguments go in the order width, height, length.
				EventBus.getDefault().post(new PublishChooseEvent(1000,width,height,length));
				dismiss();
			}else{
				Toast.makeText(context, "请选择物品尺寸", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
