/*
 * Fixed pricing numbers for three fee sets, plus the bundle extra key. Each set has a starting
 * price and starting kilometres, the S and W sets add per-kilometre rates, and the W set also has
 * a per-kilogram rate.
 */
package com.zt.client.receiver;

public class Constants {
	public static final String EXTRA_BUNDLE = "launchBundle";
	public static final double WEIGHT_PRICE = 1.0;
	public static final double SINGLE_PRICE = 1; // 单价
	public static final double STARTING_KILO = 1;// 起步公里数
	public static final double STARTING_PRICE = 1.0; // 起步价格

	public static final double S_START_PRICE = 15.0; // 起步价格
	public static final double S_START_KILO = 5.0;// 起步公里数
	public static final double S_LiCheng_DANJIA = 2.0;// 公里单价

	public static final double W_START_PRICE = 25.0; // 起步价格
	public static final double W_START_KILO = 5.0;// 起步公里数
	public static final double W_Weight_DANJIA = 1.0;// 每公斤单价
	public static final double W_LiCheng_DANJIA = 2.6;// 公里单价

	
}
