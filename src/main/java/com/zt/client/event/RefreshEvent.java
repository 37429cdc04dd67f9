package com.zt.client.event;

/**
 * Asks screens to refresh what type names (600 login done, 700 orders, 2000 user); position is
 * the order list page the change came from.
 */
public class RefreshEvent {
    public int type;
    public int position;

    public RefreshEvent(int type) {
        this.type = type;
    }

    public RefreshEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }
}
