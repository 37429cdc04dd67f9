package com.zt.client.event;

/**
 * Asks the order list to refresh.
 */
public class MyOrderRefresh {
    public boolean refresh;

    public MyOrderRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
