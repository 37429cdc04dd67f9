/*
 * The ScrollView's scroll position stands for the selection: thanks to the OFFSET blank row,
 * scrollY = index * itemHeight puts row index in the middle. As the scroll moves, onScrollChanged
 * keeps selectedIndex and the row colours up to date. Flings, taps and finger releases give the
 * Scroller an end point that is a multiple of itemHeight, and the step runnable applies it frame
 * by frame. When the scroller finishes, step compares selectedIndex with reportedIndex, so the
 * listener hears each new selection once. setItems builds the rows and resets the selection, so it
 * comes before setSeletion.
 */
package com.zt.client.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of text rows on a ScrollView: the row in the middle is the selection. A drag or fling
 * comes to rest on a row, a tap on a row turns the wheel to it, and then the OnWheelViewListener
 * hears of a new selection. The motion runs on animation frames (postOnAnimation), not on draw
 * passes.
 */
public class WheelView extends ScrollView {

    /**
     * Has an empty default, so a subclass overrides only what it needs; step calls it once the
     * motion stops on a row other than the last one reported.
     */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    /** Blank rows above the first and below the last item, so that both can reach the middle. */
    private static final int OFFSET = 1;

    /**
     * The single child of the ScrollView: OFFSET blank rows, one row per item, then OFFSET blank
     * rows, so item i is child i + OFFSET.
     */
    private final LinearLayout container;
    private final int itemHeight;
    private final Paint linePaint = new Paint();
    private final Scroller scroller;
    private List<String> items = new ArrayList<String>();
    /**
     * The row nearest the middle; onScrollChanged updates it while the wheel is still moving.
     */
    private int selectedIndex;
    /**
     * The last index the listener heard of or that setSeletion set; when the wheel comes to rest
     * on a different selectedIndex, onSelected fires.
     */
    private int reportedIndex;
    private OnWheelViewListener onWheelViewListener;

    /** Moves the wheel one frame along the scroller; at rest, reports a new selection. */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset returns false once the scroller has finished, which ends the
            // frame loop.
            if (scroller.computeScrollOffset()) {
                scrollTo(0, scroller.getCurrY());
                postOnAnimation(this);
            } else if (reportedIndex != selectedIndex) {
                reportedIndex = selectedIndex;
                if (onWheelViewListener != null) {
                    onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
                }
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        // 40dp in pixels, e.g. 120px at a density of 3.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        linePaint.setColor(Color.LTGRAY);
        // About one dp: 120 / 40 = 3px, and never less than 1px on low densities.
        linePaint.setStrokeWidth(Math.max(1, itemHeight / 40));
        setOverScrollMode(OVER_SCROLL_NEVER);
        scroller = new Scroller(context);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }

    public void setItems(List<String> list) {
        // Copies the list, so later changes by the caller do not put it out of step with the rows.
        items = new ArrayList<String>(list);
        container.removeAllViews();
        for (int i = 0; i < OFFSET; i++) {
            container.addView(row(null, -1));
        }
        for (int i = 0; i < items.size(); i++) {
            container.addView(row(items.get(i), i));
        }
        for (int i = 0; i < OFFSET; i++) {
            container.addView(row(null, -1));
        }
        // Resets to the first item without notifying the listener.
        setSeletion(0);
    }

    public void setSeletion(int position) {
        selectedIndex = position;
        // Setting reportedIndex as well keeps a selection made in code from being reported as a
        // user's choice.
        reportedIndex = position;
        refreshRows();
        // Posted so the scroll runs after the pending layout, when the rows have height to scroll
        // over.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, selectedIndex * itemHeight);
            }
        });
    }

    public String getSeletedItem() {
        return items.get(selectedIndex);
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private TextView row(String text, final int index) {
        TextView view = new TextView(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setSingleLine(true);
        view.setText(text);
        // Blank rows get index -1 and no click listener, so taps on them do nothing.
        if (index >= 0) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveTo(index);
                }
            });
        }
        return view;
    }

    private void refreshRows() {
        for (int i = 0; i < items.size(); i++) {
            // Skips the leading OFFSET blank rows.
            TextView view = (TextView) container.getChildAt(i + OFFSET);
            view.setTextColor(i == selectedIndex ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed at 2 * OFFSET + 1 rows, whatever the parent asks: 360px with 120px rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
    }

    private void moveTo(int index) {
        scroller.forceFinished(true);
        // The delta runs from the current scroll to the row's resting offset: from 250 to row 2
        // with 120px rows it is 240 - 250 = -10.
        scroller.startScroll(0, getScrollY(), 0, index * itemHeight - getScrollY());
        start();
    }

    private void start() {
        // Removing the callback first keeps a single frame loop even if start is called while one
        // is already running.
        removeCallbacks(step);
        postOnAnimation(step);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (items.isEmpty()) {
            return;
        }
        // Rounds to the nearest row and clamps to the item range: t = 190 with 120px rows gives
        // round(1.58) = 2.
        int index = Math.max(0, Math.min(items.size() - 1, Math.round(t / (float) itemHeight)));
        if (index != selectedIndex) {
            selectedIndex = index;
            refreshRows();
        }
    }

    /** Called by ScrollView when a drag ends fast enough; the wheel runs on and stops on a row. */
    @Override
    public void fling(int velocityY) {
        if (items.isEmpty()) {
            return;
        }
        scroller.forceFinished(true);
        // The fling may end anywhere from 0 to the last item's offset.
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, (items.size() - 1) * itemHeight);
        // Snaps the end point to a row boundary so the fling stops with a row centred: 500 with
        // 120px rows becomes 480.
        scroller.setFinalY(Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight);
        start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A finger going down stops any running fling or turn, so the drag starts from where
            // the wheel is.
            scroller.forceFinished(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        boolean handled = super.onTouchEvent(ev);
        // After a release with no fling running, the wheel turns to the nearest row; after a
        // fling, fling() has already set a row-aligned end.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()
                && !items.isEmpty()) {
            moveTo(selectedIndex);
        }
        return handled;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The lines bound the middle row in content coordinates, so adding scrollY keeps them
        // fixed on screen.
        float top = getScrollY() + itemHeight * OFFSET;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }
}
