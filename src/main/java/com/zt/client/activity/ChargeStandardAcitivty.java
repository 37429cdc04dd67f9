/*
 * Shows two fixed tariffs as text, one per vehicle row. tariff builds each row's text from a start
 * price, the kilometres that price covers and a per-kilometre price, all taken from Constants.
 */
package com.zt.client.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.receiver.Constants;

import java.text.DecimalFormat;

/**
 * 收费标准: the two fixed tariffs of the order form (receiver.Constants): a start price covering
 * the first kilometres, then a price per kilometre.
 */
public class ChargeStandardAcitivty extends BaseActivity {
    private TextView motorView, smallView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_charge_standard);
    }

    @Override
    protected void initNavBar() {
        setLeftBtn(R.mipmap.main_back);
        setTitle("收费标准");
    }

    @Override
    protected void findViewByIds() {
        motorView = (TextView) findViewById(R.id.charge_motor_text);
        smallView = (TextView) findViewById(R.id.charge_small_text);
    }

    @Override
    protected void initView() {
        // The S_ constants feed the motorcycle row and the W_ constants feed the small-car row.
        motorView.setText(tariff("微量物品(摩托车)", Constants.S_START_PRICE, Constants.S_START_KILO, Constants.S_LiCheng_DANJIA));
        smallView.setText(tariff("少量物品(小型车)", Constants.W_START_PRICE, Constants.W_START_KILO, Constants.W_LiCheng_DANJIA));
    }

    private String tariff(String name, double startPrice, double startKilo, double perKilo) {
        // The 0.## pattern keeps at most two decimals and drops trailing zeros, so 12.0 prints as
        // 12 and 3.5 prints as 3.5.
        DecimalFormat df = new DecimalFormat("0.##");
        return name + "\n起步价" + df.format(startPrice) + "元（含" + df.format(startKilo) + "公里），超出部分每公里"
                + df.format(perKilo) + "元";
    }

    @Override
    public void leftClick() {
        finish();
    }

    @Override
    public void rightClick() {
    }
}
