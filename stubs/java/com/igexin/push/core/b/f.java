// Stand-in for the Getui SDK's com.igexin.push.core.b.f, as the SDK's tasks k..y in this
// package (src/main) call it: one instance that keeps the values they write, keyed by the int they pass.
package com.igexin.push.core.b;

import com.igexin.push.util.EncryptUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class f {

    private static final f INSTANCE = new f();

    private final Map<Integer, Object> values = new HashMap<>();

    public static f a() {
        return INSTANCE;
    }

    /** The value as the bytes it is kept in. */
    static byte[] a(f owner, String value) {
        return value == null ? null : EncryptUtils.getBytesEncrypted(value.getBytes());
    }

    static void a(f owner, Object handle, int key, String value) {
        owner.put(key, value);
    }

    static void c(f owner, Object handle, int key, byte[] value) {
        owner.put(key, value);
    }

    /** The values written so far, by key. */
    public Map<Integer, Object> f() {
        synchronized (values) {
            return Collections.unmodifiableMap(new HashMap<>(values));
        }
    }

    private void put(int key, Object value) {
        synchronized (values) {
            values.put(key, value);
        }
    }
}
