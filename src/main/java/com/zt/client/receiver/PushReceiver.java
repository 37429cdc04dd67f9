/*
 * Turns each custom push message broadcast into a DriverReceiptEvent(true) on the default EventBus
 * and ignores other actions.
 */
package com.zt.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zt.client.event.DriverReceiptEvent;

import org.simple.eventbus.EventBus;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送的自定义消息: 司机已接单, 我的订单刷新
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The message's extras are never read, so every custom message posts the same event.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            EventBus.getDefault().post(new DriverReceiptEvent(true));
        }
    }
}
