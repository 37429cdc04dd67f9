// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.ui.RecognizerDialog: there is no speech
// service here. Made, it tells its listener it is ready (0) like the recognizer; shown, it reports
// the no-service error code through that listener and closes.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;

public class RecognizerDialog extends Dialog {

    /** The same code as SpeechRecognizer's sessions report. */
    private static final int ERROR_NO_SERVICE = 21001;

    private final InitListener listener;

    public RecognizerDialog(Context context, final InitListener listener) {
        super(context);
        this.listener = listener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
    }

    @Override
    public void show() {
        if (listener != null) {
            listener.onInit(ERROR_NO_SERVICE);
        }
        dismiss();
    }
}
