package com.zt.client.event;

/**
 * Posted by a list adapter when a row's button is tapped: the type says which action, passStr
 * carries the row's id (or several values joined with commas).
 */
public class AdapterClickEvent {
    public int type;
    public String passStr;

    public AdapterClickEvent(int type, String passStr) {
        this.type = type;
        this.passStr = passStr;
    }
}
