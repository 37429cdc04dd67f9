/*
 * Holds one order as public string fields. It is Serializable, so it can be passed in an Intent or
 * stored through PreferencesUtils.putComplexObject. Only two fields have getters, and the rest are
 * read directly.
 */
package com.zt.client.response;

import java.io.Serializable;

/**
 * Every field defaults to null when unset; numbers, times and flags stay as text for callers to
 * parse.
 */
public class OrderResponse implements Serializable {
    public String id;
    public String orderNum;
    public String orderStatus;
    public String createTime;
    public String updateTime;
    public String callTime;
    public String pickupTime;
    public String takersTime;
    public String leadTime;
    public String dTime;
    public String payTimeType;
    public String deliveryType;
    public String driverId;
    public String deliverAddr;
    public String deliverLocation; // 经度,纬度
    public String deliverTel;
    public String receiptAddr;
    public String receiptLocation; // 经度,纬度
    public String receiptTel;
    public String description;
    public String addRequir;
    public String goodsNum;
    public String bulk;
    public String length;
    public String wide;
    public String tall;
    public String floorFee;
    public String rice;
    public String tip;
    public String thinkMoney;
    public String coumoney;
    public String totalMoney;
    public String settle;
    public String unfinisOrder;
    public String hasGrade;
    public String exceptionReason;
    public String exceptionReasonId;
    public String shareImg;

    public String getReceiptTel() {
        return receiptTel;
    }

    public String getPayTimeType() {
        return payTimeType;
    }
}
