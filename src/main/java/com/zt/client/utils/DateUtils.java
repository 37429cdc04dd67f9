/*
 * Static helpers for the current time and for whole-unit conversions from milliseconds.
 */
package com.zt.client.utils;

public class DateUtils {

    public static long getCurrentTimeMS() {
        return System.currentTimeMillis();
    }

    /** 毫秒数折合的整小时数 */
    public static long msToHours(long ms) {
        // 5,400,000 ms gives 1; the half hour is dropped.
        return ms / (60 * 60 * 1000);
    }

    /** 毫秒数折合的整分钟数 */
    public static long msToMinutes(long ms) {
        return ms / (60 * 1000);
    }
}
