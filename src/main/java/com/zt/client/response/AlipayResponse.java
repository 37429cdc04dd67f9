/*
 * Holds the order fields of an Alipay payment, all as strings.
 */
package com.zt.client.response;

public class AlipayResponse {
	public String notify_url;
	public String out_trade_no;
	public String subject;
	public String body;
	public String total_fee;
}
