/*
 * Hands each intent that opens this activity to IWXAPI.handleIntent, the first from onCreate and
 * later ones from onNewIntent; the SDK then calls back onReq or onResp on this handler. Only
 * onResp acts, and it always closes the activity, so the screen never stays open after a response.
 */
package com.zt.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zt.client.event.MessageEvent;

import org.simple.eventbus.EventBus;

/**
 * 微信支付结果: 微信付款后打开本页, 结果记在 payResult 并以 MessageEvent 3(成功)/4(失败) 告诉 PayActivity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static, so the outcome outlives this short-lived activity; it stays null until the first pay
     * response and each later response overwrites it.
     */
    public static String payResult;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent returns false when it cannot dispatch the intent; no callback will come, so
        // the activity closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest intent when this instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type post nothing but still reach finish below.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                payResult = "success";
                EventBus.getDefault().post(new MessageEvent(3));
            } else {
                payResult = "fail";
                EventBus.getDefault().post(new MessageEvent(4));
            }
        }
        finish();
    }
}
