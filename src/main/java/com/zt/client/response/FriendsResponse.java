/*
 * Holds one contact's phone, name and image, all as strings.
 */
package com.zt.client.response;

public class FriendsResponse {
	public String phone;
	public String name;
	public String image;
}
