package com.zt.client;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zt.client.response.UserResponse;
import com.zt.client.utils.GsonUtils;
import com.zt.client.utils.PreferencesUtils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import host.Server;
import host.Store;

/** Test helper: the server stand-in (zt.server points at it) and waiting for the app's callbacks. */
public final class Host {
    private Host() {
    }

    private static final AtomicInteger users = new AtomicInteger();

    public static Server server() {
        return Server.get();
    }

    /** A fresh user with that name, logged in on the device as a login leaves it (sid and user kept); its phone. */
    public static String login(String name) throws Exception {
        Store store = server().store;
        String tel = String.valueOf(19900000000L + users.incrementAndGet());
        JSONObject user = store.addUser(tel, "123456").put("cName", name);
        Context ctx = RuntimeEnvironment.getApplication();
        PreferencesUtils.putString(ctx, "sid", store.login(tel));
        PreferencesUtils.putComplexObject(ctx, "user", GsonUtils.jsonToBean(Store.userInfo(user).toString(), UserResponse.class));
        return tel;
    }

    /** Runs the main looper until done holds (HTTP replies arrive from other threads), or fails after 30 s. */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A finger pulls the list down from its top and lets go. */
    public static void pullToRefresh(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 400, 0));
    }
}
