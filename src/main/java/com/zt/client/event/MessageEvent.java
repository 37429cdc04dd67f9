package com.zt.client.event;

/**
 * A message between screens, told apart by type (3/4: WeChat pay succeeded/failed).
 */
public class MessageEvent {
    public int type;

    public MessageEvent(int type) {
        this.type = type;
    }
}
