/*
 * Static screen helpers. initListView gives a ZrcListView a header and a footer that draw gray
 * centred text sized from the screen density, and call opens the dialer. The header's text follows
 * the last state passed to stateChange. Header and footer both draw through drawText, which clips
 * to the given rectangle and centres the text both ways.
 */
package com.zt.client.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import com.zt.client.widget.Footable;
import com.zt.client.widget.Headable;
import com.zt.client.widget.ZrcListView;

public class SystemUtils {

    /** Gives the list a text header for pull-to-refresh and a text footer for load-more. */
    public static void initListView(Context context, ZrcListView listView) {
        float density = context.getResources().getDisplayMetrics().density;
        listView.setHeadable(new TextHeader(density));
        listView.setFootable(new TextFooter(density));
    }

    /** Opens the dialer with the number filled in. */
    public static void call(String phone, Activity activity) {
        // ACTION_DIAL only fills in the dialer and places no call; the number is not encoded.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    private static Paint textPaint(float density) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        // 14 dp in pixels, e.g. 28 px at density 2.
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    private static void drawText(Canvas canvas, Paint paint, String text, int left, int top, int right, int bottom) {
        // Saving before the clip and restoring afterwards keeps the clip from limiting later
        // drawing on the same canvas.
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // to centre the glyphs. With ascent -20 and descent 6, the baseline sits 7 px below the
        // middle.
        float y = (top + bottom) / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(text, (left + right) / 2f, y, paint);
        canvas.restore();
    }

    private static class TextHeader implements Headable {
        private final Paint paint;
        private final int height;
        private int state = STATE_REST;
        private String msg;

        TextHeader(float density) {
            paint = textPaint(density);
            // 50 dp, e.g. 150 px at density 3.
            height = (int) (50 * density);
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public boolean draw(Canvas canvas, int left, int top, int right, int bottom) {
            String text;
            if (state == STATE_PULL) {
                text = "下拉刷新";
            } else if (state == STATE_RELEASE) {
                text = "松开刷新";
            } else if (state == STATE_LOADING) {
                text = "加载中...";
            } else if (state == STATE_SUCCESS) {
                // A message passed with the success state replaces the default text.
                text = msg != null ? msg : "加载成功";
            } else if (state == STATE_FAIL) {
                text = "加载失败";
            } else {
                // The rest state and any other state draw nothing but still return true.
                return true;
            }
            drawText(canvas, paint, text, left, top, right, bottom);
            return true;
        }

        @Override
        public void stateChange(int state, String msg) {
            this.state = state;
            this.msg = msg;
        }

        @Override
        public int getState() {
            return state;
        }

        @Override
        public void toastResultInOtherWay(Context context, int itemSize) {
            // the result is shown in the header itself
        }
    }

    private static class TextFooter implements Footable {
        private final Paint paint;
        private final int height;

        TextFooter(float density) {
            paint = textPaint(density);
            height = (int) (40 * density);
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public boolean draw(Canvas canvas, int left, int top, int right, int bottom) {
            drawText(canvas, paint, "加载中...", left, top, right, bottom);
            return true;
        }
    }
}
