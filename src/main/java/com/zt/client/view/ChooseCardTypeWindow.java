/*
 * A full-screen popup showing bank and card-type choices. init applies the style, inflates the
 * layout and sets the window flags. CardTypeWindowModel binds the views, takes this window as
 * click listener and fills them from the two lists. A click on the root view or the cancel button
 * closes the window, and this class passes no choice back.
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

import com.zt.client.R;
import com.zt.client.model.CardTypeWindowModel;

import java.util.ArrayList;

public class ChooseCardTypeWindow extends PopupWindow implements View.OnClickListener{
	
	private Context context;
	private View view;
	private CardTypeWindowModel model;
	private ArrayList<String> banks;
	private ArrayList<String> cards;
	@SuppressWarnings("unused")
	private int index = -1;
	
	public ChooseCardTypeWindow(Context context,ArrayList<String> banks,ArrayList<String> cards) {
		super(context);
		this.context = context;
		this.banks = banks;
		this.cards = cards;
		init();
	}
	
	@SuppressWarnings("deprecation")
	private void init() {
		// The context is cast to Activity to read display metrics, so any other kind of Context
		// throws ClassCastException here.
		DisplayMetrics metric = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		float density = metric.density;
		ColorDrawable dw = new ColorDrawable(0);
		setBackgroundDrawable(dw);
		setAnimationStyle(R.style.AnimationWindow);
		view = LayoutInflater.from(context).inflate(R.layout.window_choose_card_type, null);
		// The model reaches its views through the inflated view itself, which is why this can run
		// before setContentView.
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
		// Focusable lets the back key close the popup. With outside touches off, closing by tap is
		// done by the window_root_view case in onClick.
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(false);
	}
	
	private void initView() {
		model = new CardTypeWindowModel();
		model.findViewByIds(view, this);
		model.initView(banks, cards);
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
		}
	}
}
