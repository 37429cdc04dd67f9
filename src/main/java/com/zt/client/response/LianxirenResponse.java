/*
 * Wraps one phone number, set at construction and read back through getPhoneNumber.
 */
package com.zt.client.response;

/** 通讯录里的联系人的一些信息 */
public class LianxirenResponse {
	/** 联系人电话号码 */
	String phoneNumber;
	

	public LianxirenResponse(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}


	public String getPhoneNumber() {
		return phoneNumber;
	}

}
