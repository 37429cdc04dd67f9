/*
 * Single-method callback: implementers supply rightClick, which takes no arguments and returns
 * nothing.
 */
package com.zt.client.listener;

public interface RightListener {
    void rightClick();
}
