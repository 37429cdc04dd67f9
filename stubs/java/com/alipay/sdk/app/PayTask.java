// Stand-in for Alipay's client SDK, com.alipay.sdk.app.PayTask: the billing service that takes a payment.
// Here there is no Alipay app and no Alipay server to reach, so no payment is ever made: each one answers
// unpaid (resultStatus 6002, the network error the SDK gives when it cannot reach the service).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Runs the payment of orderInfo; call it off the main thread. The answer holds "resultStatus", "result" and "memo". */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6002");
        result.put("result", "");
        result.put("memo", "网络连接出错");
        return result;
    }
}
