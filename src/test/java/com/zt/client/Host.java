package com.zt.client;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import host.Server;

/** Test helper: the server stand-in (zt.server points at it) and waiting for the app's callbacks. */
public final class Host {
    private Host() {
    }

    public static Server server() {
        return Server.get();
    }

    /** Runs the main looper until done holds (HTTP replies arrive from other threads), or fails after 10 s. */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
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
}
