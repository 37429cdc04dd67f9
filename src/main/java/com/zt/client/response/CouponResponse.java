package com.zt.client.response;

public class CouponResponse {
	// 优惠卷Id
	public String cid;
	// 卷的名字
	public String couponName;
	// 卷的种类 1满多少减多少 0 满多少打多少折
	public String couponType;
	// 到期时间
	public String deadTime;
	// 折扣百分比
	public String percentage;
	// 面值
	public String price;
}
