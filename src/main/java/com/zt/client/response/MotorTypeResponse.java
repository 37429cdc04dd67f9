/*
 * Describes one vehicle type with its code, title, description, volume limit and volume weight.
 */
package com.zt.client.response;

public class MotorTypeResponse {
	public String type;
	public String title;
	public String desc;
	public String bulk;// 体积限制
	public String volumeRate;// 体积重量
}
