/*
 * Single-method callback: implementers supply leftClick, which takes no arguments and returns
 * nothing.
 */
package com.zt.client.listener;

public interface LeftListener {
    void leftClick();
}
