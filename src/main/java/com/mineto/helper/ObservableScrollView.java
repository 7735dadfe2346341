/*
 * Wraps a ScrollView so that each scroll change reaches up to two callback objects, the main one
 * set through setScrollViewCallbacks and an extra one set through setExtraVertical, along with
 * whether the content bottom is in view. Touches are tracked in dispatchTouchEvent, which sets the
 * dragging and first-scroll flags and records the start position that onScrollChanged and the up
 * handler later read. Only the main callbacks hear about touch down and up. Every scroll change
 * restarts a short timer, and when it runs out the extra listener is told that scrolling stopped.
 */
package com.mineto.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView that reports scrolling and touches to ObservableScrollViewCallbacks, and to an
 * extra listener (setExtraVertical) both the scroll position and the moment scrolling stops.
 */
public class ObservableScrollView extends ScrollView implements Scrollable {

    /**
     * Only the object given to setExtraVertical receives this call. It fires once the scroll
     * position has held still for STOP_DELAY_MS.
     */
    public interface ScrollStopListener {
        void onScrollStopped();
    }

    /** Quiet time after the last scroll change that counts as stopped. */
    private static final int STOP_DELAY_MS = 100;

    /**
     * Gets scroll, bottom and touch events. It stays null until setScrollViewCallbacks is called,
     * and while null those events are skipped.
     */
    private ObservableScrollViewCallbacks mCallbacks;
    /**
     * The same object as mStopListener, seen through its callbacks type. It gets scroll and bottom
     * events but never touch down or up.
     */
    private ObservableScrollViewCallbacks mExtraCallbacks;
    private ScrollStopListener mStopListener;
    /**
     * Is true from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, so scroll changes from a fling
     * after the finger lifts report false.
     */
    private boolean mDragging;
    /**
     * Set on each ACTION_DOWN and cleared after the next scroll change, so only the first callback
     * of a touch gets true.
     */
    private boolean mFirstScroll;
    /**
     * The scroll offset at ACTION_DOWN. The offset at lift is compared with it to choose the
     * ScrollState.
     */
    private int mDownScrollY;

    /**
     * A single shared instance, so removeCallbacks in onScrollChanged can drop the one already
     * queued before it is posted again.
     */
    private final Runnable mStopCheck = new Runnable() {
        @Override
        public void run() {
            if (mStopListener != null)
                mStopListener.onScrollStopped();
        }
    };

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * The intersection bound requires one object that implements both interfaces, so a stop
     * listener can never be set without the matching scroll callbacks.
     */
    public <T extends ScrollStopListener & ObservableScrollViewCallbacks> void setExtraVertical(T listener) {
        mStopListener = listener;
        mExtraCallbacks = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The array also holds the null slots, so one loop serves zero, one or two listeners. The
        // null check below skips the empty ones.
        for (ObservableScrollViewCallbacks cb : new ObservableScrollViewCallbacks[]{mCallbacks, mExtraCallbacks}) {
            if (cb == null)
                continue;
            cb.onScrollChanged(t, mFirstScroll, mDragging);
            View child = getChildAt(0);
            // Example: with a view height of 800, a child height of 2000 and t = 1200, 1200 + 800
            // >= 2000 counts as the bottom. With no child, notReachedBottom is called every time.
            if (child != null && t + getHeight() >= child.getHeight())
                cb.reachedBottom();
            else
                cb.notReachedBottom();
        }
        // Cleared only after both listeners have seen the value, so both get the same flag for a
        // given change.
        mFirstScroll = false;
        // Debounce: each change cancels the pending stop check and queues it again. The check
        // therefore runs only after 100 ms without any further change, and it also runs after a
        // scroll done in code.
        removeCallbacks(mStopCheck);
        postDelayed(mStopCheck, STOP_DELAY_MS);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Seen here rather than in onTouchEvent, which misses touches a child takes.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = true;
                mFirstScroll = true;
                // The flags are set before super.dispatchTouchEvent, so any scroll caused by this
                // event already sees mDragging true and mFirstScroll true.
                mDownScrollY = getScrollY();
                if (mCallbacks != null)
                    mCallbacks.onDownMotionEvent();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // A larger offset at lift means the content moved up. Example: down at 200 and up
                // at 350 gives UP, 350 to 200 gives DOWN, and no change gives STOP.
                ScrollState state = getScrollY() > mDownScrollY ? ScrollState.UP
                        : getScrollY() < mDownScrollY ? ScrollState.DOWN : ScrollState.STOP;
                if (mCallbacks != null)
                    mCallbacks.onUpOrCancelMotionEvent(state);
                break;
        }
        // The event is always passed on, so this class watches touches but never consumes them.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
    }

    @Override
    public int getCurrentScrollY() {
        return getScrollY();
    }

    @Override
    public void scrollVerticallyTo(int scrollY) {
        // The x offset is fixed at 0, so horizontal scroll is always reset.
        scrollTo(0, scrollY);
    }
}
