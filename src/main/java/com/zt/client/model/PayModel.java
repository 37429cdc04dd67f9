/*
 * Pays for one order by Alipay (1), WeChat (2), cash (3) or balance (4), with an optional coupon.
 * bindView stores the order values and binds the views, then initView shows them, works out the
 * amount to pay and marks currentChoose. The pay button requests a server order for Alipay or
 * WeChat and hands it to that SDK; cash and balance open a PayDialog instead. The SDK results come
 * back through alipay and weixinPayBack, and success ends in paid: a result page, RESULT_OK and
 * finishing the activity. unbindView clears ac so later network replies are dropped.
 */
package com.zt.client.model;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.activity.DespoitFailedActivity;
import com.zt.client.activity.DespoitSucActivity;
import com.zt.client.activity.EnableCouponActivity;
import com.zt.client.activity.PayActivity;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.CauseEvent;
import com.zt.client.request.HackRequest;
import com.zt.client.response.AlipayResponse;
import com.zt.client.response.Response;
import com.zt.client.response.WxPayResponse;
import com.zt.client.utils.GsonUtils;
import com.zt.client.utils.LoginUtils;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.utils.ToastUtil;
import com.zt.client.view.PayDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 支付: 优惠券, 支付宝(1) / 微信(2) / 现金(3) / 余额(4)
 */
public class PayModel implements View.OnClickListener {
    /**
     * The chosen method; choose(n) marks checks[n - 1], so the numbers follow the order of the
     * checks array.
     */
    public int currentChoose = 1;
    private BaseActivity ac;
    private String orderId;
    private String totalMoney;
    private String orderNum;
    /**
     * The formatted amount to pay, passed to the result pages as "money".
     */
    private String realMoney;
    /**
     * Empty until setCoupon runs; sent as couponId with every request.
     */
    private String couponId = "";
    /**
     * Discount percentage as text; any positive value switches setDiscountMoney to percentage
     * mode.
     */
    private String percentage = "";
    private TextView orderNumText;
    private TextView orderMoneyText;
    private TextView couponText;
    private TextView realMoneyText;
    private ImageView[] checks;

    public void bindView(BaseActivity ac, String orderId, String totalMoney, int way, String orderStatus, String payTimeType, String driverId, String orderNum, String unfinisOrder) {
        this.ac = ac;
        this.orderId = orderId;
        this.totalMoney = totalMoney;
        this.orderNum = orderNum;
        orderNumText = (TextView) ac.findViewById(R.id.pay_order_num_text);
        orderMoneyText = (TextView) ac.findViewById(R.id.pay_order_money_text);
        couponText = (TextView) ac.findViewById(R.id.pay_coupon_text);
        realMoneyText = (TextView) ac.findViewById(R.id.pay_real_money_text);
        checks = new ImageView[]{
                (ImageView) ac.findViewById(R.id.pay_alipay_check),
                (ImageView) ac.findViewById(R.id.pay_weixin_check),
                (ImageView) ac.findViewById(R.id.pay_cash_check),
                (ImageView) ac.findViewById(R.id.pay_balance_check)};
        ac.findViewById(R.id.pay_coupon_layout).setOnClickListener(this);
        ac.findViewById(R.id.pay_alipay_layout).setOnClickListener(this);
        ac.findViewById(R.id.pay_weixin_layout).setOnClickListener(this);
        ac.findViewById(R.id.pay_cash_layout).setOnClickListener(this);
        ac.findViewById(R.id.pay_balance_layout).setOnClickListener(this);
        ac.findViewById(R.id.pay_btn).setOnClickListener(this);
    }

    public void initView() {
        orderNumText.setText(TextUtils.isEmpty(orderNum) ? "" : orderNum);
        // totalMoney must parse as a BigDecimal here and in setDiscountMoney.
        orderMoneyText.setText("￥" + money(new BigDecimal(totalMoney)));
        // An empty amount gives the full total unless a percentage is already set.
        setDiscountMoney("");
        choose(currentChoose);
    }

    public void unbindView() {
        // The text views stay referenced; only ac and checks are cleared.
        ac = null;
        checks = null;
    }

    /**
     * 支付宝的结果: resultStatus 9000 为支付成功
     */
    public void alipay(String resultStatus) {
        // Any other status, including null, goes to the failure page.
        if ("9000".equals(resultStatus)) {
            paid();
        } else {
            toResult(DespoitFailedActivity.class);
        }
    }

    /**
     * The shown amount is not recalculated here; setDiscountMoney has to be called for that.
     */
    public void setCoupon(Bundle bundle) {
        couponId = bundle.getString("couponId");
        percentage = bundle.getString("percentage");
        couponText.setText(bundle.getString("couponTitle"));
    }

    /**
     * 实付: 折扣券付 percentage%, 否则减去券的面值, 最少为0
     */
    public void setDiscountMoney(String money) {
        BigDecimal total = new BigDecimal(totalMoney);
        BigDecimal real;
        // Example: total 100 with percentage "85" gives 100 × 85 / 100 = 85.00. With no
        // percentage, money "20" gives 80.00, and money "120" gives -20, which is raised to 0.00.
        if (!TextUtils.isEmpty(percentage) && new BigDecimal(percentage).signum() > 0) {
            real = total.multiply(new BigDecimal(percentage)).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
        } else if (!TextUtils.isEmpty(money)) {
            real = total.subtract(new BigDecimal(money));
        } else {
            real = total;
        }
        // money rounds half up to two places, e.g. 12.345 becomes 12.35.
        realMoney = money(real.signum() < 0 ? BigDecimal.ZERO : real);
        realMoneyText.setText(realMoney);
    }

    public void xianjinPay() {
        request("cashPay");
    }

    public void yuePay() {
        request("balancePay");
    }

    /**
     * 微信的结果: 3 成功 (PayActivity 回到前台时关闭), 4 失败
     */
    public void weixinPayBack(int type) {
        // Any type other than 3 is handled as a failure.
        if (type == 3) {
            toResult(DespoitSucActivity.class);
        } else {
            toResult(DespoitFailedActivity.class);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_coupon_layout:
                Bundle bundle = new Bundle();
                bundle.putString("totalMoney", totalMoney);
                // The coupon screen receives the total, and its result comes back under the
                // GET_COUPONS request code.
                ac.startActivityForResult(EnableCouponActivity.class, bundle, PayActivity.GET_COUPONS);
                break;
            case R.id.pay_alipay_layout:
                choose(1);
                break;
            case R.id.pay_weixin_layout:
                choose(2);
                break;
            case R.id.pay_cash_layout:
                choose(3);
                break;
            case R.id.pay_balance_layout:
                choose(4);
                break;
            case R.id.pay_btn:
                if (currentChoose == 1) {
                    request("aliPay");
                } else if (currentChoose == 2) {
                    request("wxPay");
                } else {
                    // Cash and balance go through a confirmation dialog instead of sending a
                    // request directly.
                    new PayDialog(ac, currentChoose == 3 ? "确认现金支付" : "确认余额支付").show();
                }
                break;
        }
    }

    private void choose(int choose) {
        currentChoose = choose;
        // Only the chosen index shows the checked image; all the others are reset.
        for (int i = 0; i < checks.length; i++) {
            checks[i].setBackgroundResource(i == choose - 1 ? R.mipmap.checked : R.mipmap.check_normal);
        }
    }

    /**
     * command is aliPay, wxPay, cashPay or balancePay, each sent with the same sid, orderId and
     * couponId.
     */
    private void request(final String command) {
        String sid = PreferencesUtils.getSID(ac);
        if (sid == null) {
            LoginUtils.showDialog(ac, "登录提示", "您尚未登录,请先登录", 1);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", command);
            jsonObject.put("sid", sid);
            jsonObject.put("orderId", orderId);
            jsonObject.put("couponId", couponId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HackRequest().request(jsonObject.toString(), new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                if (ac != null) {
                    ToastUtil.show(ac, "网络请求异常");
                }
            }

            @Override
            public void onResponse(String response) {
                // A reply after unbindView is dropped, since ac is needed for every step below.
                if (ac == null) {
                    return;
                }
                Response res = new Response(response, ac);
                if (res.code > 0) {
                    if ("aliPay".equals(command)) {
                        startAlipay(GsonUtils.jsonToBean(res.data, AlipayResponse.class));
                    } else if ("wxPay".equals(command)) {
                        startWeixin(GsonUtils.jsonToBean(res.data, WxPayResponse.class));
                    } else {
                        paid();
                    }
                } else if (res.code == -10) {
                    LoginUtils.showDialog(ac, "登录提示", "会话已过期,请重新登录", 1);
                } else {
                    ToastUtil.show(ac, res.msg);
                }
            }
        }, "http://203.0.113.10:80/user.php");
    }

    /**
     * 支付宝在子线程中付款, 结果以 CauseEvent(3, resultStatus) 回到 PayActivity
     */
    private void startAlipay(AlipayResponse order) {
        final String orderInfo = orderInfo(order);
        // payV2 blocks while the Alipay screen runs, so it is called on a new thread and the
        // result is posted as an event instead of being handled here.
        final PayTask task = new PayTask(ac);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = task.payV2(orderInfo, true);
                EventBus.getDefault().post(new CauseEvent(3, result.get("resultStatus")));
            }
        }).start();
    }

    /**
     * 交给支付宝的付款单 (付款和充值共用)
     */
    static String orderInfo(AlipayResponse order) {
        // Each value is wrapped in double quotes and the fields are joined with &, e.g.
        // out_trade_no="A1"&subject="S"&body="B"&total_fee="9.90"&notify_url="U".
        return "out_trade_no=\"" + order.out_trade_no + "\"&subject=\"" + order.subject
                + "\"&body=\"" + order.body + "\"&total_fee=\"" + order.total_fee
                + "\"&notify_url=\"" + order.notify_url + "\"";
    }

    /**
     * 微信付款, 结果由 WXPayEntryActivity 以 MessageEvent 3/4 送回; 未能调起微信即为失败
     */
    private void startWeixin(WxPayResponse order) {
        // The API is created without an app id and then registered with the appid from the
        // server's order.
        IWXAPI api = WXAPIFactory.createWXAPI(ac, null);
        api.registerApp(order.appid);
        PayReq req = new PayReq();
        req.appId = order.appid;
        req.partnerId = order.partnerid;
        req.prepayId = order.prepayid;
        req.nonceStr = order.noncestr;
        req.timeStamp = order.timestamp;
        req.packageValue = order.packages;
        req.sign = order.sign;
        // If WeChat cannot be opened, the failure page is shown right away.
        if (!api.sendReq(req)) {
            weixinPayBack(4);
        }
    }

    /**
     * 付款成功: 结果页, 并告诉打开本页的订单
     */
    private void paid() {
        // The result page is started before the result is set and this activity finishes.
        toResult(DespoitSucActivity.class);
        ac.setResult(Activity.RESULT_OK);
        ac.finish();
    }

    private void toResult(Class<?> cls) {
        Bundle bundle = new Bundle();
        // way is 1 on every result page opened from here.
        bundle.putInt("way", 1);
        bundle.putString("money", realMoney);
        ac.startActivity(cls, bundle);
    }

    private static String money(BigDecimal money) {
        return money.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
