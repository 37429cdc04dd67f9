package com.zt.client.response;

public class WalletResponse {
	public String id;
	// 商户网站唯一订单号
	public String orderNum;
	// 交易金额:该笔交易的订单总金额
	public String money;
	// 支付完成时间
	public String payTime;
	// 交易状态
	public String RDType;
	// 订单要查询的来源。用户名称
	public String customerId;
	// 支付渠道
	public String payment;
	// 支付来源
	public String origin;
	// 第三方交易流水号
	public String tradeNo;
}
