/*
 * Flips the soft keyboard between shown and hidden for the current input window.
 */
package com.zt.client.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtil {

    /** 软键盘显示时隐藏，隐藏时显示 */
    public static void toggle(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Show flag 0 shows the keyboard normally; HIDE_NOT_ALWAYS hides it unless it was opened
        // with SHOW_FORCED.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
