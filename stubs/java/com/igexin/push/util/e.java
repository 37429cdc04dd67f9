// Stand-in for the Getui SDK's com.igexin.push.util.e, as the SDK's tasks u and t (src/main) call it:
// c() gives the kept id, e() makes a new one, a() has nothing to refresh here.
package com.igexin.push.util;

import java.util.UUID;

public class e {

    private static String id;

    public static void a() {
    }

    public static synchronized String c() {
        return id;
    }

    public static synchronized void e() {
        id = UUID.randomUUID().toString().replace("-", "");
    }
}
