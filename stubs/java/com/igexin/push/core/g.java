// Stand-in for the Getui SDK's com.igexin.push.core.g: the shared values the SDK's tasks
// com.igexin.push.core.b.k..y in src/main read.
package com.igexin.push.core;

public class g {
    public static String A = "";
    public static String N = "";
    public static String t = "";
    public static String y = "";
    public static long s;
    public static long T;
    public static long M;
    public static long K;
    public static long L;
}
