/*
 * A dialog offering the customer-service number. onCreate fills the layout with a title, the
 * number and the button labels. onClick always dismisses the dialog, and for the call button it
 * then passes the number and the activity to SystemUtils.call.
 */
package com.zt.client.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zt.client.R;
import com.zt.client.utils.SystemUtils;

/**
 * 客服电话对话框: shows the customer-service number; 呼叫 opens the dialer with it.
 */
public class CallDialog extends Dialog implements View.OnClickListener {

    /**
     * Shown as the dialog's text and also passed to the dialer, so the two always match.
     */
    private static final String PHONE = "4000000000";

    /**
     * The activity is kept because SystemUtils.call takes it as an argument.
     */
    private Activity context;

    public CallDialog(Activity context) {
        super(context, R.style.mydialog);
        setCanceledOnTouchOutside(false);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay);
        TextView callBtn = (TextView) findViewById(R.id.dialog_call_btn);
        TextView cancelBtn = (TextView) findViewById(R.id.dialog_cancel_btn);
        ((TextView) findViewById(R.id.dialog_login_title)).setText("客服电话");
        ((TextView) findViewById(R.id.dialog_call_content)).setText(PHONE);
        callBtn.setText("呼叫");
        cancelBtn.setText("取消");
        callBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_call_btn:
                // Dismissed before the call, so the dialog is gone when the dialer takes over.
                dismiss();
                SystemUtils.call(PHONE, context);
                break;
            case R.id.dialog_cancel_btn:
                dismiss();
                break;
            default:
                break;
        }
    }
}
