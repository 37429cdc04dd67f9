package com.zt.client.event;

/**
 * Asks screens to close (type 500: logged out).
 */
public class ExitEvent {
    public int type;

    public ExitEvent(int type) {
        this.type = type;
    }
}
