package com.zt.client.event;

/**
 * Login state change (2400: logged in again, 24000: login refused).
 */
public class LoginEvent {
    public int type;

    public LoginEvent(int type) {
        this.type = type;
    }
}
