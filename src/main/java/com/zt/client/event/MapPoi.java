package com.zt.client.event;

/**
 * A place name shown in the address suggestion list.
 */
public class MapPoi {
    private String name;

    public MapPoi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
