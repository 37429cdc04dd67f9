/*
 * Holds the app's custom permission name strings as constants in the nested permission class, for
 * use wherever a permission string is expected.
 */
package com.zt.client;

public final class Manifest {
    public static final class permission {
        public static final String client = "getui.permission.GetuiService.com.zt.client";
        public static final String JPUSH_MESSAGE = "com.zt.client.permission.JPUSH_MESSAGE";
    }
}
