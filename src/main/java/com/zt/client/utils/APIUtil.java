/*
 * Reports whether the device's Android SDK level is at least the given API number.
 */
package com.zt.client.utils;

import android.os.Build;

public class APIUtil {
	public static boolean isSupport(int apiNo) {
		return Build.VERSION.SDK_INT >= apiNo;
	}

}
