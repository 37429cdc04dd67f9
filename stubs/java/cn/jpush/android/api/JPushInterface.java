// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface: no push service here; it keeps
// the alias this device was bound to and answers the callback with 0 on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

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
