// Stand-in for the Getui SDK's com.igexin.push.util.EncryptUtils: no encryption here, the bytes are
// kept as they are (a copy).
package com.igexin.push.util;

import java.util.Arrays;

public class EncryptUtils {

    public static byte[] getBytesEncrypted(byte[] data) {
        return data == null ? null : Arrays.copyOf(data, data.length);
    }
}
