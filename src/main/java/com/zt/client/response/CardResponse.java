/*
 * Holds one saved bank card record, with its times kept as strings.
 */
package com.zt.client.response;

public class CardResponse {	
	public String id;
	public String customerId;
	public String bandNum;
	public String bankName;
	public String createTime;
	public String useTime;//最后一次使用的时间
	
}
