/*
 * Draws the item list itself from a single pixel offset. onDraw paints the rows near the middle,
 * fading them with distance, and getSelected rounds the offset to the nearest row. Drags move the
 * offset directly through the GestureDetector. Flings, taps and releases give the Scroller a
 * row-aligned target, which the step runnable applies frame by frame through setOffset, and
 * setOffset clamps it to the item range. Callers read the selection through getSelected or
 * getSelectedText.
 */
package com.zt.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Wheel drawn with a Paint: the row in the middle is the selection. It follows a drag, runs on
 * after a fling, turns to a tapped row and always comes to rest on a row. The motion runs on
 * animation frames (postOnAnimation), not on draw passes.
 */
public class WheelView extends View {

    /**
     * The measured height is five rows plus padding, when the parent allows it.
     */
    private static final int VISIBLE_ROWS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int itemHeight;
    private final Scroller scroller;
    private final GestureDetector detector;
    private ArrayList<String> data = new ArrayList<String>();
    /** Scroll distance in px: row i is in the middle at offset i * itemHeight. */
    private int offset;

    /** Moves the wheel one frame along the scroller. */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                setOffset(scroller.getCurrY());
                postOnAnimation(this);
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 36dp in pixels, 72px at a density of 2; the other numbers in these comments assume that.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        linePaint.setColor(Color.LTGRAY);
        scroller = new Scroller(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the current y, so a finger moving up raises
                // the offset and brings later rows to the middle.
                setOffset(offset + (int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a downward drag, which has positive velocity, must
                // lower the offset.
                scroller.fling(0, offset, 0, (int) -velocityY, 0, 0, 0, maxOffset());
                // come to rest on a row
                scroller.setFinalY(Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight);
                start();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Counts the rows between the tap and the middle: a tap 80px below the centre with
                // 72px rows rounds 1.11 to one row down.
                int rows = Math.round((e.getY() - getHeight() / 2f) / itemHeight);
                scrollToRow(getSelected() + rows);
                return true;
            }
        });
    }

    public void setData(ArrayList<String> data) {
        // Keeps the caller's list as it is, without copying it.
        this.data = data;
        scroller.forceFinished(true);
        // Starts again at the first row, with any running motion stopped.
        offset = 0;
        requestLayout();
        invalidate();
    }

    /** The index of the row in the middle, or -1 when the wheel is empty. */
    public int getSelected() {
        if (data.isEmpty()) {
            return -1;
        }
        // For example, offset 100 with 72px rows gives round(1.39) = 1.
        return Math.max(0, Math.min(data.size() - 1, Math.round(offset / (float) itemHeight)));
    }

    public String getSelectedText() {
        int selected = getSelected();
        return selected == -1 ? null : data.get(selected);
    }

    private int maxOffset() {
        // The offset of the last row; 0 for an empty or single-item list.
        return Math.max(0, data.size() - 1) * itemHeight;
    }

    private void setOffset(int value) {
        offset = Math.max(0, Math.min(maxOffset(), value));
        invalidate();
    }

    private void scrollToRow(int row) {
        // Clamped, so a tap beyond either end turns the wheel only to the first or last row.
        row = Math.max(0, Math.min(data.size() - 1, row));
        scroller.forceFinished(true);
        scroller.startScroll(0, offset, 0, row * itemHeight - offset);
        start();
    }

    private void start() {
        removeCallbacks(step);
        postOnAnimation(step);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        // Keeps a scrolling parent from taking over the drag once the wheel is touched.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A release without a fling lets the wheel settle on the nearest row; a fling has already
        // started the scroller with a row-aligned end.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            scrollToRow(getSelected());
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(itemHeight * VISIBLE_ROWS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // A shift that puts the text's vertical middle on y, since drawText takes a baseline.
        float baseline = -(paint.descent() + paint.ascent()) / 2f;
        // Only rows within half a view height of the middle, plus one extra row on each side, are
        // drawn.
        int first = Math.max(0, (offset - (int) centerY) / itemHeight - 1);
        int last = Math.min(data.size() - 1, (offset + (int) centerY) / itemHeight + 1);
        int selected = getSelected();
        for (int i = first; i <= last; i++) {
            // Row i is centred when offset = i * itemHeight.
            float y = centerY + i * itemHeight - offset;
            float distance = Math.abs(y - centerY) / centerY;
            paint.setColor(i == selected ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            // Alpha falls from 255 at the middle to a floor of 51, reached four fifths of the way
            // to the edge.
            paint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance)));
            canvas.drawText(data.get(i), centerX, y + baseline, paint);
        }
        float top = centerY - itemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }
}
