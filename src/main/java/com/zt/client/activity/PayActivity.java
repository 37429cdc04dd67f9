/*
 * Runs the payment confirmation screen for one order, with PayModel doing the work. Order fields
 * such as id, amount, way, status, driver and number are read from the launch extras and handed to
 * the model, which initView then initializes. Outcomes arrive by several routes: EventBus posts
 * for WeChat results, for cash or balance payment and for a CauseEvent that starts alipay. A
 * static payResult flag is checked in onResume, and a chosen coupon comes back through
 * onActivityResult. The static instance field points at the live screen.
 */
package com.zt.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.CauseEvent;
import com.zt.client.event.MessageEvent;
import com.zt.client.event.PayEvent;
import com.zt.client.model.PayModel;
import com.zt.client.utils.LogUtils;
import com.zt.client.wxapi.WXPayEntryActivity;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 界面: 支付界面
 */

public class PayActivity extends BaseActivity {
    public static PayActivity instance = null;
    /**
     * Request code for the coupon picker, whose result carries an enableCoupon bundle.
     */
    public static final int GET_COUPONS = 4352;
    PayModel model = new PayModel();
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentLayout(R.layout.activity_pay);
        instance = this;
    }

    @Override
    protected void initNavBar() {
        setTitle("支付确认");
        setLeftBtn(R.mipmap.main_back);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WXPayEntryActivity leaves "success" in its static payResult. This screen consumes it
        // once by resetting it to "fail", so a later resume does not finish again, then returns
        // RESULT_OK to its caller.
        if ("success".equals(WXPayEntryActivity.payResult)) {
            WXPayEntryActivity.payResult = "fail";
            Log.e("微信", "=========");
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void findViewByIds() {
        bundle = getIntent().getExtras();
        // Without extras the model is left unbound.
        if (bundle != null)
            model.bindView(
                    this,
                    bundle.getString("order_id"),
                    bundle.getString("totalMoney"),
                    bundle.getInt("way"),
                    bundle.getString("orderStatus"),
                    bundle.getString("payTimeType"),
                    bundle.getString("driverId"),
                    bundle.getString("orderNum"),
                    bundle.getString("unfinisOrder")
            );
    }

    @Override
    protected void initView() {
        model.initView();
    }

    @Override
    public void leftClick() {
        finish();
    }

    @Override
    public void rightClick() {

    }

    @Subcriber
    public void onEventMain(CauseEvent event) {
        if (event.type == 3) {
            model.alipay(event.area);
        }
    }

    @Override
    protected void onDestroy() {
        model.unbindView();
        EventBus.getDefault().unregister(this);
        // A newer PayActivity may have replaced instance in its onCreate; clearing only our own
        // reference leaves that newer one in place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GET_COUPONS:
                    if (data != null) {
                        Bundle bundle = data.getBundleExtra("enableCoupon");
                        if (bundle != null) {
                            // The whole bundle goes to the model, and its couponMoney string also
                            // sets the discount amount separately.
                            model.setCoupon(bundle);
                            String couponMoney = bundle.getString("couponMoney");
                            Log.i("PayActivity", "优惠劵的值为:" + couponMoney);
                            model.setDiscountMoney(couponMoney);
                        }
                    }
                    break;
            }
        }
    }

    @Subcriber
    public void onEventMainThread(PayEvent event) {
        // The model's current choice picks the method: 3 runs xianjinPay, 4 runs yuePay, and any
        // other value ignores the event.
        if (model.currentChoose == 3)
            model.xianjinPay();
        else if (model.currentChoose == 4)
            model.yuePay();
    }

    /**
     * 微信回调
     */
    @Subcriber
    public void onEventMainThread(MessageEvent event) {
        // Types 3 and 4 are both passed on with their type, so the model tells success from
        // failure by that value; other types are ignored.
        if (event.type == 3) {
            LogUtils.i("PayModel", "微信支付成功");
            model.weixinPayBack(event.type);
        } else if (event.type == 4) {
            LogUtils.i("PayModel", "微信支付失败");
            model.weixinPayBack(event.type);
        }
    }
}
