/*
 * Holds a driver's name and phone number as public string fields.
 */
package com.zt.client.response;

public class DriverResponse {
    public String dName;
    public String tel;
}
