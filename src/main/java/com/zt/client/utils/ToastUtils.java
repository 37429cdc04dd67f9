package com.zt.client.utils;

import android.content.Context;
import android.widget.Toast;

import com.zt.client.view.AlertLoadingDialog;

public class ToastUtils {

    public static void showSuccess(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** Shows a loading dialog with the message; the caller dismisses it. */
    public static AlertLoadingDialog showLoading(Context context, String msg) {
        AlertLoadingDialog dialog = new AlertLoadingDialog(context);
        dialog.show(msg);
        return dialog;
    }
}
