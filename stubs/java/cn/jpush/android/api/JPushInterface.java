// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface: no push service here; it keeps
// the alias this device was bound to and answers the callback with 0 on the main thread. A custom
// message reaches the app as the SDK delivers it: a broadcast of ACTION_MESSAGE_RECEIVED to the app's
// receiver, with the message in its extras.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";

    private static volatile String alias;

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        JPushInterface.alias = alias;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }

    /** Stand-in only: the alias last set, null before any. */
    public static String getAlias() {
        return alias;
    }
}
