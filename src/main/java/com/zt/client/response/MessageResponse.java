/*
 * Holds one message's id, title, content, text, issue time and read flag.
 */
package com.zt.client.response;

public class MessageResponse {
	public String messageId ;
	public String title ;
	public String content ;
	public String msg ;
	public String issueTime ;
	public String isRead;
}
