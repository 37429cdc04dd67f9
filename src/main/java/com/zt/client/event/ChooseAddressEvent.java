package com.zt.client.event;

/**
 * An address picked from the search list, for the pickup or delivery slot given by type.
 */
public class ChooseAddressEvent {
    public int type;
    public double latitude;
    public double longitude;
    public String addr;

    public ChooseAddressEvent(int type, double latitude, double longitude, String addr) {
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
        this.addr = addr;
    }
}
