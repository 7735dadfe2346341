/*
 * Snaps a horizontal RecyclerView once it settles. When scrolling turns idle, it measures each
 * visible child's centre against the list's centre and smooth-scrolls by the smallest offset. That
 * scroll ends in idle again with an offset of 0, so the snapping stops there.
 */
package com.mineto.helper;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * When a horizontal list stops scrolling, scrolls it so that the item nearest its centre sits
 * in the centre.
 */
public class CenterLockListener extends RecyclerView.OnScrollListener {

    public CenterLockListener(Activity activity) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Acts only when scrolling has stopped, and does nothing when no child is visible.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || recyclerView.getChildCount() == 0)
            return;
        int center = recyclerView.getWidth() / 2;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            // For example, width 1080 gives a centre of 540. A child spanning 400 to 800 has its
            // middle at 600, an offset of 60, and scrolling by 60 brings it to the centre.
            int offset = (child.getLeft() + child.getRight()) / 2 - center;
            // Starting from MAX_VALUE, the first child always wins. On a tie, the earlier child is
            // kept because the comparison is strict.
            if (Math.abs(offset) < Math.abs(best))
                best = offset;
        }
        // Skipping zero stops the snap from looping: the idle state reached after the smooth
        // scroll finds an offset of 0.
        if (best != 0)
            recyclerView.smoothScrollBy(best, 0);
    }
}
