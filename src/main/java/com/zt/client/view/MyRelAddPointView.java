/*
 * Compound row for one address point: it inflates an address field and a delete icon into itself
 * and keeps a LatLonPoint for that address. Clicks do nothing locally. The field forwards to the
 * add-address listener and the icon to the delete listener, each passed the clicked view. Clicks
 * that arrive before a listener is set are dropped. Callers write and read the address text and
 * toggle the icon.
 */
package com.zt.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amap.api.services.core.LatLonPoint;
import com.zt.client.R;

public class MyRelAddPointView extends RelativeLayout{
	private ImageView ivDel;
	private EditText songDetailAddrEdit;
	private onDeleteClickListener IDeleteListener;// 删除监听
	private onAddAddressClickListener IAddListener;
	/**
	 * Only stored; nothing in this view reads it, callers move it in and out through the
	 * accessors.
	 */
	private LatLonPoint latLonPoint;
	
	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public void setLatLonPoint(LatLonPoint latLonPoint) {
		this.latLonPoint = latLonPoint;
	}

	public MyRelAddPointView(Context context) {
		super(context);
		initView(context);
	}
	
	public MyRelAddPointView(Context context,AttributeSet attrs) {
		super(context,attrs);
		initView(context);
	}
	
	public MyRelAddPointView(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		initView(context);
	}
	
	

	/**
	 * Called from every constructor; the layout is attached with this as parent, so the ids below
	 * are found among this view's own children.
	 */
	public void initView(final Context context){
		View.inflate(context, R.layout.rel_add_song_point, this);
		songDetailAddrEdit = (EditText) findViewById(R.id.song_detail_addr_edit);
		ivDel = (ImageView) findViewById(R.id.iv_del);
		songDetailAddrEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (IAddListener != null) {
					IAddListener.onAddAddressClick(v);
				}
			}
		});
		ivDel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (IDeleteListener != null) {
					IDeleteListener.onDeleteClick(v);
				}
			}
		});
	}
	
	/**
	 * 是否可操作，编辑，删除 按钮
	 */
	public void isVisibleDel(boolean isVisible){
		if(isVisible){
			ivDel.setVisibility(View.VISIBLE);
		}else {
			// INVISIBLE rather than GONE keeps the icon's space, so the row does not shift when
			// deleting is turned off.
			ivDel.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 设置内容
	 */
	public void setSongDetailAddrEditText(String txt){
		if(songDetailAddrEdit != null){
			songDetailAddrEdit.setText(txt);
		}
	}
	/**
	 * 获取所写内容
	 */
	public String getSongDetailAddrEditText(){
		String content = "";
		if(songDetailAddrEdit != null){
			// Trimmed, so a field holding only spaces reads as empty.
			content = songDetailAddrEdit.getText().toString().trim();
		}
		return content;
	}
	
	public void setOnDeleteListener(onDeleteClickListener listener) {
		IDeleteListener = listener;
	}
	public void setOnAddAddressListener(onAddAddressClickListener listener) {
		IAddListener = listener;
	}
	
	public interface onAddAddressClickListener {
		void onAddAddressClick(View view);
	}
	public interface onDeleteClickListener{
		void onDeleteClick(View view);
	}


}
