package com.zt.client.event;

/**
 * A choice made in a picker window: type 1 carries the chosen position, types 2 and 3 an area.
 */
public class CauseEvent {
    public int type;
    public int position;
    public String area;

    public CauseEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }

    public CauseEvent(int type, String area) {
        this.type = type;
        this.area = area;
    }
}
