/*
 * Handles the payment choice on the recharge screen. bindView finds the views, registers this
 * object as the click listener and marks the paipay option as checked, which matches the default
 * current_pay_type of 1. Tapping either method row swaps the two check images and records the
 * choice. The deposit button shows a toast naming the selected method, and unbindView clears the
 * view references.
 */
package com.zt.client.model;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.utils.ToastUtil;

public class RechargeModel implements View.OnClickListener {
    private BaseActivity ac;
    private EditText et_recharge_money;
    private TextView deposit_btn;
    /**
     * 1 is the paipay_layout method and 2 the weixin_layout method. Both check images are set
     * together on every change, so only one shows as checked.
     */
    private int current_pay_type = 1;
    private RelativeLayout weixin_layout;
    private RelativeLayout paipay_layout;
    private ImageView paipay_check;
    private ImageView weixin_check;

    public void bindView(BaseActivity ac) {
        this.ac = ac;
        et_recharge_money = (EditText) ac.findViewById(R.id.et_recharge_money);
        deposit_btn = (TextView) ac.findViewById(R.id.deposit_btn);
        weixin_layout = (RelativeLayout) ac.findViewById(R.id.weixin_layout);
        paipay_layout = (RelativeLayout) ac.findViewById(R.id.paipay_layout);
        paipay_check = (ImageView) ac.findViewById(R.id.paipay_check);
        weixin_check = (ImageView) ac.findViewById(R.id.weixin_check);


        weixin_layout.setOnClickListener(this);
        paipay_layout.setOnClickListener(this);

        deposit_btn.setOnClickListener(this);

        // The initial images must agree with the starting current_pay_type of 1.
        paipay_check.setBackgroundResource(R.mipmap.checked);
        weixin_check.setBackgroundResource(R.mipmap.check_normal);

    }

    public void unbindView() {
        et_recharge_money = null;
        deposit_btn = null;
        weixin_layout = null;
        paipay_layout = null;
        paipay_check = null;
        weixin_check = null;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.weixin_layout:
                weixin_check.setBackgroundResource(R.mipmap.checked);
                paipay_check.setBackgroundResource(R.mipmap.check_normal);
                current_pay_type = 2;
                break;
            case R.id.paipay_layout:
                paipay_check.setBackgroundResource(R.mipmap.checked);
                weixin_check.setBackgroundResource(R.mipmap.check_normal);
                current_pay_type = 1;
                break;
            case R.id.deposit_btn:
                // Only 1 and 2 are ever assigned, so one of the two toasts is always shown.
                if (current_pay_type == 1) {
                    ToastUtil.show(ac,"支付宝支付");
                } else if (current_pay_type == 2) {
                    ToastUtil.show(ac,"微信支付");
                }
                break;
        }
    }
}
