/*
 * Holds a version string, a download url string and a description.
 */
package com.zt.client.response;

public class UpdateResponse {
	public String version ;
	public String url ;
	public String description; 
}
