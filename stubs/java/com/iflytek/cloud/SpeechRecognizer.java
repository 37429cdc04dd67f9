// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.SpeechRecognizer: there is no speech
// service here. The recognizer exists and keeps its parameters; every listening session ends at once
// with onError saying no speech service is available.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    /** The code of the error every session reports. */
    static final int ERROR_NO_SERVICE = 21001;
    static final String NO_SERVICE = "语音服务不可用";

    private final Map<String, String> params = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SpeechRecognizer() {
    }

    /** Never null; tells the listener, later on the main thread, that it is ready (0). */
    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    /** ("params", null) clears every parameter. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    /** Starts (0); the session then ends on the main thread with the no-service error. */
    public int startListening(final RecognizerListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new SpeechError(ERROR_NO_SERVICE, NO_SERVICE));
            }
        });
        return 0;
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        handler.removeCallbacksAndMessages(null);
        params.clear();
        return true;
    }
}
