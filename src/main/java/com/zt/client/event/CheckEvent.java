package com.zt.client.event;

/**
 * Result of the update check (type 1: the update was declined).
 */
public class CheckEvent {
    public int type;

    public CheckEvent(int type) {
        this.type = type;
    }
}
