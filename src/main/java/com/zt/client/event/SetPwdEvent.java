/*
 * Event whose only payload is an integer type code.
 */
package com.zt.client.event;

/**
 * Password set (type 1000).
 */
public class SetPwdEvent {
    public int type;

    public SetPwdEvent(int type) {
        this.type = type;
    }
}
