/*
 * Holds a user's profile fields, all as strings, including company details for business accounts
 * and referral counts. It implements Serializable, so instances can go through Java serialization,
 * for example as an Intent extra.
 */
package com.zt.client.response;

import java.io.Serializable;

public class UserResponse implements Serializable{
	public String id;
	public String face; // 头像
	public String isDel; // 该用户是否删除
	public String createTime;
	public String iosCid;
	public String cType; //个人 企业用户
	public String cName; // 企业名称
	public String contactName; //企业联系人
	public String tel;
	public String dividend; // 司机推荐成为客户的数量
	public String dividends; // 客户推荐成为客户的数量
    public String wechatAccount;
    public String gender;
    public String addr;
    public String email;
    public String qqAccount;
    public String androidCid;
    
}
