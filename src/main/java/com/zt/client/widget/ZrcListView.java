/*
 * A pull is tracked by hand in onTouchEvent. Once a downward drag from the top passes the touch
 * slop, the list is sent a cancel, the pull distance becomes extra top padding, and the header's
 * state follows it. Releasing past the header height starts a refresh, which the owner ends with
 * setRefreshSuccess or setRefreshFail; mCollapse then closes the header. Load-more is started from
 * onScrollChanged when the last item shows. dispatchDraw paints the header and footer into the
 * padding and keeps redrawing while either returns false.
 */
package com.zt.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zt.client.utils.APIUtil;

/**
 * ListView with pull-to-refresh and load-more. The header (Headable) is drawn in the top padding
 * that a pull opens, the footer (Footable) below the last item while load-more is on; neither is a
 * list item, so positions are those of the adapter's data.
 */
public class ZrcListView extends ListView {

    public interface OnStartListener {
        void onStart();
    }

    public interface OnItemClickListener {
        void onItemClick(ZrcListView parent, View view, int position, long id);
    }

    /**
     * How long the success or fail state stays before the header collapses.
     */
    private static final int SUCCESS_SHOW_MS = 800;

    private Headable mHeadable;
    private Footable mFootable;
    private OnStartListener mOnRefreshStartListener;
    private OnStartListener mOnLoadMoreStartListener;

    /**
     * The padding from the layout; the pull and the footer height are added on top of it.
     */
    private final int mBaseTop;
    private final int mBaseBottom;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mPulling;
    /**
     * The current pull in pixels, equal to the extra top padding.
     */
    private int mPull;
    /**
     * Set by a release past the header height and cleared by endRefresh; while set, it blocks new
     * pulls and load-more.
     */
    private boolean mRefreshing;
    private boolean mLoadMoreOn;
    /**
     * True from the load-more callback until setLoadMoreSuccess or stopLoadMore; it keeps the
     * callback from firing again on each scroll.
     */
    private boolean mLoadingMore;

    private final Runnable mCollapse = new Runnable() {
        @Override
        public void run() {
            // Runs after a finished refresh or an aborted pull.
            setHeadState(Headable.STATE_REST, null);
            setPull(0);
        }
    };

    public ZrcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once, so the padding that updatePadding later sets is never taken as the base.
        mBaseTop = getPaddingTop();
        mBaseBottom = getPaddingBottom();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeadable(Headable headable) {
        mHeadable = headable;
    }

    public void setFootable(Footable footable) {
        mFootable = footable;
        updatePadding();
    }

    public void setOnRefreshStartListener(OnStartListener listener) {
        mOnRefreshStartListener = listener;
    }

    public void setOnLoadMoreStartListener(OnStartListener listener) {
        mOnLoadMoreStartListener = listener;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts the header views added through addHeaderView, since raw positions are
                // shifted by their count.
                listener.onItemClick(ZrcListView.this, view, position - getHeaderViewsCount(), id);
            }
        });
    }

    /** Ends a refresh: the header shows msg for a moment, then closes. */
    public void setRefreshSuccess(String msg) {
        endRefresh(Headable.STATE_SUCCESS, msg);
    }

    public void setRefreshFail() {
        endRefresh(Headable.STATE_FAIL, null);
    }

    /** Turns load-more on: reaching the last item starts the load-more listener. */
    public void startLoadMore() {
        mLoadMoreOn = true;
        mLoadingMore = false;
        updatePadding();
    }

    /** The last load-more is done and more may follow. */
    public void setLoadMoreSuccess() {
        mLoadingMore = false;
    }

    /** Nothing more to load: the footer goes. */
    public void stopLoadMore() {
        mLoadMoreOn = false;
        mLoadingMore = false;
        updatePadding();
    }

    private void endRefresh(int state, String msg) {
        // Ignored when no refresh is running, so a late or repeated call does nothing.
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        setHeadState(state, msg);
        // Drops an earlier pending collapse, so only the last one runs.
        removeCallbacks(mCollapse);
        postDelayed(mCollapse, SUCCESS_SHOW_MS);
    }

    private void setHeadState(int state, String msg) {
        if (mHeadable != null) {
            mHeadable.stateChange(state, msg);
        }
        invalidate();
    }

    private int headHeight() {
        return mHeadable != null ? mHeadable.getHeight() : 0;
    }

    private void setPull(int pull) {
        if (atTop()) {
            // the list keeps its items where they are when its padding changes: move them first
            for (int i = 0; i < getChildCount(); i++) {
                // Shifts the children by the change only: going from a pull of 40 to 60 moves them
                // 20px down.
                getChildAt(i).offsetTopAndBottom(pull - mPull);
            }
        }
        mPull = pull;
        updatePadding();
    }

    private void updatePadding() {
        // Footer space is added only while load-more is on and a footer is set.
        int bottom = mBaseBottom + (mLoadMoreOn && mFootable != null ? mFootable.getHeight() : 0);
        setPadding(getPaddingLeft(), mBaseTop + mPull, getPaddingRight(), bottom);
    }

    /**
     * At the top means the first item is shown and its top is not above the padding edge.
     */
    private boolean atTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The baseline for the pull distance, reset for each gesture.
            mDownY = ev.getY();
            mPulling = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // A pull starts only for a downward drag past the slop from the top, with no
                // refresh running and a listener set.
                if (!mPulling && !mRefreshing && mOnRefreshStartListener != null && dy > mTouchSlop && atTop()) {
                    mPulling = true;
                    removeCallbacks(mCollapse);
                    // the list itself must forget this gesture (no click, no scroll)
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mPulling) {
                    // The pull is half the drag beyond the slop: dragging 200px with an 8px slop
                    // gives 96px.
                    int pull = Math.max(0, (int) ((dy - mTouchSlop) / 2));
                    setHeadState(pull >= headHeight() ? Headable.STATE_RELEASE : Headable.STATE_PULL, null);
                    setPull(pull);
                    // Consumed, so the list does not scroll while pulling.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    // Only a real release past the header height refreshes; a cancel or a short
                    // pull collapses. mPull > 0 stops an empty pull from refreshing when the
                    // header has zero height.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mPull > 0 && mPull >= headHeight()) {
                        mRefreshing = true;
                        setHeadState(Headable.STATE_LOADING, null);
                        // The header stays open at exactly its height while loading.
                        setPull(headHeight());
                        mOnRefreshStartListener.onStart();
                    } else {
                        mCollapse.run();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Called by the list after each layout and each scroll step. */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fires once per load, since mLoadingMore stays set until setLoadMoreSuccess, stopLoadMore
        // or startLoadMore clears it.
        if (mLoadMoreOn && !mLoadingMore && !mRefreshing && !mPulling && mOnLoadMoreStartListener != null
                && getCount() > 0 && getChildCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
            mLoadingMore = true;
            mOnLoadMoreStartListener.onStart();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        boolean done = true;
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        if (mHeadable != null && mPull > 0) {
            // The header fills the opened padding, from the base top down to the base top plus the
            // pull.
            done = mHeadable.draw(canvas, left, mBaseTop, right, mBaseTop + mPull);
        }
        if (mFootable != null && mLoadMoreOn && getChildCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
            // The footer sits right under the last child, in the bottom padding.
            int top = getChildAt(getChildCount() - 1).getBottom();
            done &= mFootable.draw(canvas, left, top, right, top + mFootable.getHeight());
        }
        // If either drawable is unfinished, another frame is requested; on Jelly Bean and later it
        // is timed to the animation frame.
        if (!done) {
            if (APIUtil.isSupport(Build.VERSION_CODES.JELLY_BEAN)) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }
}
