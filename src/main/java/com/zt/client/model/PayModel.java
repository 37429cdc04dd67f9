package com.zt.client.model;

import android.os.Bundle;

import com.zt.client.base.BaseActivity;

// SKELETON: to be written
public class PayModel {
    public int currentChoose;

    public void bindView(BaseActivity ac, String orderId, String totalMoney, int way, String orderStatus, String payTimeType, String driverId, String orderNum, String unfinisOrder) {
    }

    public void initView() {
    }

    public void unbindView() {
    }

    public void alipay(String area) {
    }

    public void setCoupon(Bundle bundle) {
    }

    public void setDiscountMoney(String money) {
    }

    public void xianjinPay() {
    }

    public void yuePay() {
    }

    public void weixinPayBack(int type) {
    }
}
