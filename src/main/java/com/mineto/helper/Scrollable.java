package com.mineto.helper;

import android.view.ViewGroup;

/**
 * Contract for scrollable views. It lets callers observe scrolling, hand touch interception to a
 * parent ViewGroup, and read or set the vertical position.
 */
public interface Scrollable {

    /**
     * Set a {@link ObservableScrollViewCallbacks} that has methods to be called
     * while the {@link Scrollable} is scrolled or touched.
     *
     * @param callbacks the callbacks.
     */
    void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks);

    /**
     * Set ViewGroup for touch interception.
     * ViewGroup passed here can intercept events from the {@link Scrollable}.
     *
     * @param viewGroup ViewGroup for touch interception
     */
    void setTouchInterceptionViewGroup(ViewGroup viewGroup);

    /**
     * Return the current vertical scroll origin.
     *
     * @return Vertical scroll origin.
     */
    int getCurrentScrollY();

    /**
     * Scroll vertically to the absolute Y.
     *
     * @param scrollY Absolute Y to which the {@link Scrollable} should scroll.
     */
    void scrollVerticallyTo(int scrollY);
}
