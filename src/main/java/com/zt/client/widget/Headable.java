package com.zt.client.widget;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Pull-to-refresh header contract; the state constants are plain ints, so a header stores and
 * returns exactly one of them.
 */
public interface Headable {

	public static int STATE_REST = 0;

	public static int STATE_LOADING = 1;

	public static int STATE_SUCCESS = 2;

	public static int STATE_FAIL = 3;

	public static int STATE_PULL = 4;

	public static int STATE_RELEASE = 5;

	/**
	 * Height in pixels, used to size the header.
	 */
	int getHeight();

	/**
	 *
	 * ListView on draw
	 * 
	 * @param canvas
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 * 
	 * @return if draw finish, return true, else return false
	 */
	boolean draw(Canvas canvas, int left, int top, int right, int bottom);

	/**
	 * 
	 * Reports this View's state
	 * 
	 * @param state
	 *            : Headable.STATE_REST Headable.STATE_RELEASE; or
	 *            Headable.STATE_LOADING Headable.STATE_SUCCESS;
	 * @param releaseTime
	 *            : only for Headable.STATE_LOADING
	 */
	void stateChange(int state, String releaseTime);

	/**
	 * 
	 * Returns the current state, this view is must have a state. as following:
	 * 
	 * @return may be one of following states: Headable.STATE_REST
	 *         Headable.STATE_PULL Headable.STATE_RELEASE Headable.STATE_LOADING
	 *         Headable.STATE_SUCCESS Headable.STATE_FAIL
	 */
	int getState();

	/**
	 *
	 * 当完成刷新时，有时需要Toast提示刷新，但是并不是所有的Header都适合Toast提示，有时需要自己定义方式提示
	 *
	 * @param context
	 * @param itemSize 当前刷新数量
	 */
	void toastResultInOtherWay(Context context, int itemSize);

}
