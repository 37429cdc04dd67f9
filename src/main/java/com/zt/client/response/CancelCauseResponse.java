/*
 * Pairs a cancellation reason id with its title, both set at construction.
 */
package com.zt.client.response;

public class CancelCauseResponse {
	public String reasonId;
	public String title;

	public CancelCauseResponse(String reasonId, String title) {
		this.reasonId = reasonId;
		this.title = title;
	}

}
