package com.zt.client.utils;

/**
 * Shared state of the order form: the delivery address's coordinates (as text) and the planned
 * driving distance in kilometres.
 */
public class Singletonhud {

    private static final Singletonhud singleton = new Singletonhud();

    public String latitude;
    public String longitude;
    public float distance;

    private Singletonhud() {
    }

    public static Singletonhud getSingleton() {
        return singleton;
    }
}
