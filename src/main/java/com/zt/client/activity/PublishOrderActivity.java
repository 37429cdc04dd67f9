package com.zt.client.activity;

/**
 * 发布订单：ReOrderActivity 的下单页（地图、左侧菜单 MainModelNew、表单 PublishOrderModel），
 * 但没有上一笔订单可填。
 */
public class PublishOrderActivity extends ReOrderActivity {

    @Override
    protected void initOrder() {
    }
}
