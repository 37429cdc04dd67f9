package com.zt.client.wxapi;

import android.app.Activity;

// SKELETON: to be written
public class WXPayEntryActivity extends Activity {
    public static String payResult;
}
