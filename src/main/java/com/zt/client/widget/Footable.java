package com.zt.client.widget;

import android.graphics.Canvas;

/**
 * Footer drawn below the list content; draw returns false while the footer still needs further
 * frames.
 */
public interface Footable {

    int getHeight();

    /**
     *
     * @param canvas
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @return if draw finish, return true, else return false
     */
    boolean draw(Canvas canvas, int left, int top, int right, int bottom);

}
