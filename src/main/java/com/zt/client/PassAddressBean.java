/*
 * Holds one stop on a route as a plain mutable bean: an address, a phone number and a latitude and
 * longitude. The coordinates are doubles and read 0 until they are set.
 */
package com.zt.client;

/** 途经点：地址、联系电话和经纬度 */
public class PassAddressBean {
    private String address;
    private String tel;
    private double lat;
    private double lng;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
