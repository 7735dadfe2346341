/*
 * A RecyclerView that reports its vertical scroll offset to one registered callback after every
 * scroll, flagging whether the user is dragging. It also scrolls to an absolute offset by
 * converting the target into a relative scrollBy.
 */
package com.mineto.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * RecyclerView that reports its vertical scroll position to ObservableScrollViewCallbacks.
 */
public class ObservableRecyclerView extends RecyclerView implements Scrollable {

    /**
     * At most one listener; setting a new one replaces the old one, and null turns reporting off.
     */
    private ObservableScrollViewCallbacks mCallbacks;

    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (mCallbacks != null)
            mCallbacks.onScrollChanged(getCurrentScrollY(), false, getScrollState() == SCROLL_STATE_DRAGGING);
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
    }

    @Override
    public int getCurrentScrollY() {
        // The offset comes from the layout manager's estimate, so it is exact only when rows have
        // equal heights.
        return computeVerticalScrollOffset();
    }

    @Override
    public void scrollVerticallyTo(int scrollY) {
        // Converts an absolute target into a relative step. For example, at 300 with a target of
        // 100, it calls scrollBy(0, -200).
        scrollBy(0, scrollY - getCurrentScrollY());
    }
}
