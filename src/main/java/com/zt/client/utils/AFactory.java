/*
 * Keeps one static PublishOrderActivity field that any code can read or write.
 */
package com.zt.client.utils;

import com.zt.client.activity.PublishOrderActivity;

public class AFactory {
	public static PublishOrderActivity A;
}
