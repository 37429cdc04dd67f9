/*
 * Event carrying one choice for the order being published; the type says which payload is set, and
 * each constructor fills only its own fields, leaving the rest null.
 */
package com.zt.client.event;

import com.zt.client.response.MotorTypeResponse;

import java.util.Date;

/**
 * A choice made for the order being published: 1000 size, 2000 requirements, 3000 time,
 * 4000 vehicle type, 5000 nothing chosen.
 */
public class PublishChooseEvent {
    public int type;
    public String width;
    public String height;
    public String length;
    public Date date;
    public MotorTypeResponse motorTypeResponse;

    /**
     * Used for types with no payload, such as 5000.
     */
    public PublishChooseEvent(int type) {
        this.type = type;
    }

    /**
     * Dimensions are passed as the raw strings, unparsed.
     */
    public PublishChooseEvent(int type, String width, String height, String length) {
        this.type = type;
        this.width = width;
        this.height = height;
        this.length = length;
    }

    public PublishChooseEvent(int type, Date date) {
        this.type = type;
        this.date = date;
    }

    public PublishChooseEvent(int type, MotorTypeResponse motorTypeResponse) {
        this.type = type;
        this.motorTypeResponse = motorTypeResponse;
    }
}
