package com.zt.client.event;

/**
 * The user confirmed the payment in the pay dialog.
 */
public class PayEvent {
    public String msg;

    public PayEvent(String msg) {
        this.msg = msg;
    }
}
