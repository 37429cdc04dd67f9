package com.zt.client.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zt.client.R;

/**
 * 加载中对话框: a spinner and a message; the caller dismisses it when the work is done.
 */
public class AlertLoadingDialog extends Dialog {

    private TextView messageView;

    public AlertLoadingDialog(Context context) {
        super(context, R.style.mydialog);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_alert_loading);
        messageView = (TextView) findViewById(R.id.alert_loading_message);
    }

    public void show(String message) {
        messageView.setText(message);
        show();
    }
}
