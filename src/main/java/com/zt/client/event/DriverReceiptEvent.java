package com.zt.client.event;

/**
 * Tells the order list whether a driver has taken an order.
 */
public class DriverReceiptEvent {
    private boolean receipt;

    public DriverReceiptEvent(boolean receipt) {
        this.receipt = receipt;
    }

    public boolean isReceipt() {
        return receipt;
    }
}
