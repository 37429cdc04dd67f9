package com.zt.client.utils;

// SKELETON: to be written
public class WxShareUtils {
    public static void shareImg(String filePath) {
    }
}
