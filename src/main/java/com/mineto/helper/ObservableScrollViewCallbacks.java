package com.mineto.helper;

/**
 * Receives scroll and touch events from a Scrollable, including whether the bottom of the
 * scrollable area has been reached.
 */
public interface ObservableScrollViewCallbacks {

    /**
     * Called when the ScrollView is scrolled.
     *
     * @param scrollY                  Current vertical scroll origin.
     * @param firstScroll              True if this is the first callback in the current scrolling operation.
     * @param dragging                 False if the scroll event is animated, such as fling
     *                                 or smooth scrolling.
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    /**
     * Called when down motion event is dispatched.
     */
    void onDownMotionEvent();

    /**
     * Called when up or cancel motion event is dispatched.
     */
    void onUpOrCancelMotionEvent(ScrollState scrollState);

    /**
     * Called when the scrollview has reached the bottom of its scrollable area
     */
    void reachedBottom();

    /**
     * Called when the scrollview has not reached the bottom of its scrollable area
     */
    void notReachedBottom();
}
