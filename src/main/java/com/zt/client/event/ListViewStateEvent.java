package com.zt.client.event;

/**
 * State change of a pull-to-refresh list.
 */
public class ListViewStateEvent {
    public static final int PULLTOREFRESH = 1;

    private int type;

    public ListViewStateEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
