/*
 * Converts dp to whole pixels with the system-wide density, rounding half up: 3 dp at density 1.5
 * gives 4.5 + 0.5 = 5 px.
 */
package com.zt.client.utils;

import android.content.res.Resources;

public class DisplayUtil {

    /** dp转px，按系统屏幕密度 */
    public static int dip2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
