/*
 * Holds the message given at construction and sets it when the dialog is first created on show;
 * the OK button only dismisses it.
 */
package com.zt.client.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zt.client.R;

/**
 * Tells why an order can't be cancelled; the single 确定 button closes it.
 */
public class OrderCancelDialog extends Dialog {

    /**
     * Stored because the text view exists only after onCreate inflates the layout.
     */
    private String message;

    public OrderCancelDialog(Activity context, String message) {
        super(context, R.style.mydialog);
        // Taps outside do not close it, so it goes only through the button or the back key.
        setCanceledOnTouchOutside(false);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_cancel);
        ((TextView) findViewById(R.id.order_cancel_message)).setText(message);
        findViewById(R.id.order_cancel_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
