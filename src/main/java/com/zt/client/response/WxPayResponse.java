/*
 * Holds the signed parameters of a payment request, including app, partner and prepay ids, nonce,
 * timestamp and signature.
 */
package com.zt.client.response;

public class WxPayResponse {
	public String appid;
    public String noncestr;
    public String packages;
    public String partnerid;
    public String prepayid;
    public String sign;
    public String timestamp;
}
