/*
 * Part of the server stand-in (see Server): the server's time, "yyyy-MM-dd HH:mm:ss".
 */
package host;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Clock {
    public static String now() {
        return format(System.currentTimeMillis());
    }

    public static String format(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ms));
    }
}
