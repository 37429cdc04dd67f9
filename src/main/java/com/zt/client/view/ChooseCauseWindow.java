/*
 * A full-screen popup listing cancel causes for the user to pick one. initView attaches a
 * CauseAdapter to the model's list and keeps index, the chosen row, in step with it. Each row tap
 * stores the position and refreshes the adapter with it. Confirm posts CauseEvent(1, index) on the
 * default EventBus and closes, or shows a toast when no row was tapped.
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
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zt.client.R;
import com.zt.client.adapter.CauseAdapter;
import com.zt.client.event.CauseEvent;
import com.zt.client.model.CauseWindowModel;
import com.zt.client.response.CancelCauseResponse;

import java.util.List;

import org.simple.eventbus.EventBus;

public class ChooseCauseWindow extends PopupWindow implements View.OnClickListener{
	
	private Context context;
	private View view;
	private CauseWindowModel model;
	private List<CancelCauseResponse> causes;
	/**
	 * Chosen row in causes, or -1 for none; the item listener writes it, and both the adapter and
	 * onClick read it.
	 */
	private int index = -1;
	private CauseAdapter adapter;
	
	public ChooseCauseWindow(Context context,List<CancelCauseResponse> causes) {
		super(context);
		this.context = context;
		this.causes = causes;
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
		view = LayoutInflater.from(context).inflate(R.layout.window_choose_cause_layout, null);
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
		model = new CauseWindowModel();
		model.findViewByIds(view, this);
		adapter = new CauseAdapter(context);
		model.causeListView.setAdapter(adapter);
		// The first fill passes index -1, so the adapter starts with no row chosen.
		adapter.refreshData(causes, index);
		model.causeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the third row sets index to 2 and hands it to the adapter to redraw. A
				// later tap moves the choice to another row, and no tap clears it.
				index = position;
				adapter.refreshData(causes, index);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.window_root_view:
			dismiss();
			break;
		case R.id.window_cancel_btn:
			dismiss();
			break;
		case R.id.window_confirm_btn:
			// Confirming before any row is tapped leaves the window open with a toast.
			if(index==-1){
				Toast.makeText(context, "请选择一个原因", Toast.LENGTH_SHORT).show();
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
