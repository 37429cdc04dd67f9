/*
 * A full-screen popup that lets the user pick one card from a wheel. CardWindowModel binds the
 * views, registers this window for clicks and fills its cardTypeWheel from cards. Confirm reads
 * the wheel's selection and, when there is one, posts CauseEvent(1, index) on the default EventBus
 * and closes. The root view and the cancel button only close.
 */
package com.zt.client.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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
import com.zt.client.event.CauseEvent;
import com.zt.client.model.CardWindowModel;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public class ChooseCardWindow extends PopupWindow implements View.OnClickListener{
	
	private Context context;
	private View view;
	private CardWindowModel model;
	private ArrayList<String> cards;
	/**
	 * Wheel position read at the last confirm; -1 until then.
	 */
	private int index = -1;
	
	public ChooseCardWindow(Context context,ArrayList<String> cards) {
		super(context);
		this.context = context;
		this.cards = cards;
		init();
	}
	
	@SuppressWarnings("deprecation")
	private void init() {
		// The cast to Activity means a non-Activity context throws ClassCastException.
		DisplayMetrics metric = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		float density = metric.density;
		ColorDrawable dw = new ColorDrawable(0);
		setBackgroundDrawable(dw);
		setAnimationStyle(R.style.AnimationWindow);
		view = LayoutInflater.from(context).inflate(R.layout.window_choose_card, null);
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
		// Focusable lets the back key close the popup; tap-to-close comes from the
		// window_root_view case in onClick.
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(false);
	}
	
	private void initView() {
		model = new CardWindowModel();
		model.findViewByIds(view, this);
		model.initView(cards);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.window_root_view:
			dismiss();
			break;
		case R.id.window_card_cancel_btn:
			dismiss();
			break;
		case R.id.window_card_confirm_btn:
			// When the wheel reports -1, a toast asks for a choice and the window stays open.
			// Otherwise the event carries the position in cards, so picking the third card sends
			// index 2.
			index = model.cardTypeWheel.getSelected();
			
			if(index==-1){
				Toast.makeText(context, "请选择一个条目", Toast.LENGTH_SHORT).show();
			}else{
				EventBus.getDefault().post(new CauseEvent(1,index));
				dismiss();
			}
			break;
		default:
			break;
		}
	}
}
