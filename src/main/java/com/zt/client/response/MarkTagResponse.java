/*
 * Pairs an int id with a tag text.
 */
package com.zt.client.response;

public class MarkTagResponse {
	public int id;
	public String tag;
}
