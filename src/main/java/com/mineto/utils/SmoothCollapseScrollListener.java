/*
 * Applies the same toolbar collapse to an observable ScrollView. onScrollChanged receives an
 * absolute scroll position, turns it into a step, and translates the toolbar by that step within 0
 * to minus collapseHeight. onScrollStopped then snaps the toolbar fully shown or fully hidden with
 * a 180 ms animation. Toolbar elevation comes from a dimension resource and is only applied on
 * Lollipop and above. The touch and bottom callbacks do nothing here, and the optional tag only
 * labels a debug log line.
 */
package com.mineto.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.mineto.R;
import com.mineto.helper.ObservableScrollViewCallbacks;
import com.mineto.helper.ScrollState;

/**
 * Class starts the show hide of the toolbar on the ScrollView scroll
 */
public class SmoothCollapseScrollListener implements com.mineto.helper.ObservableScrollView.ScrollStopListener,
        ObservableScrollViewCallbacks {
    View tToolbar;
    boolean scrollingUp;
    /**
     * Last absolute scroll position seen; the gap to the next position is the step.
     */
    int verticalOffset; //use to find view's position
    int TOOLBAR_ELEVATION; //ideal elevation
    int collapseHeight; // height in pixels, the toolbar will collpase to
    private String tag;

    public SmoothCollapseScrollListener(View tToolbar, int collapseHeight) {
        this.tToolbar = tToolbar;
        this.collapseHeight = collapseHeight;
        // Read once from resources in pixels and truncated to int.
        TOOLBAR_ELEVATION = (int) tToolbar.getContext().getResources().getDimension(R.dimen.toolbar_elevation);
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public SmoothCollapseScrollListener setTag(String tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public void onScrollChanged(int directScrollDistance, boolean firstScroll, boolean dragging) {
        // A previous position of 120 and a new one of 150 give dy 30 and scrollingUp true; the
        // first call measures from 0.
        int dy = directScrollDistance - verticalOffset;
        verticalOffset = directScrollDistance;
        scrollingUp = dy > 0;

        // Same arithmetic as the list version. With collapseHeight 100 and translationY -30, dy 20
        // moves the toolbar to -50, dy 80 clamps it at -100, and dy -40 pins it at 0.
        int toolBarYOffset = (int) (dy - tToolbar.getTranslationY());
        // Cancels any snap animation still running so it does not override the translation set
        // below.
        tToolbar.animate().cancel();
        if (scrollingUp) {
            if (toolBarYOffset < collapseHeight) {
                if (verticalOffset > collapseHeight) {
                    toolbarSetElevation(TOOLBAR_ELEVATION);
                }
                tToolbar.setTranslationY(-toolBarYOffset);
            } else {
                toolbarSetElevation(0f);
                tToolbar.setTranslationY(-collapseHeight);
            }
        } else if (toolBarYOffset < 0) {
            //if this is true then we are at the top of the list
            if (verticalOffset <= 0) {
                toolbarSetElevation(0f);
            }
            // Pinned fully shown; elevation is only dropped when the view is back at the very top.
            tToolbar.setTranslationY(0);
        } else {
            if (verticalOffset > collapseHeight) {
                toolbarSetElevation(TOOLBAR_ELEVATION);
            }
            tToolbar.setTranslationY(-toolBarYOffset);
        }
    }

    @Override
    public void onScrollStopped() {
        // Direction comes from the last onScrollChanged step; a zero step counts as downward.
        if (scrollingUp) {
            if (verticalOffset > collapseHeight) {
                toolbarAnimateHide();
            } else {
                toolbarAnimateShow(verticalOffset);
            }
        } else {
            // Hides only when more than 40% of collapseHeight is already hidden and the view is
            // scrolled past collapseHeight; with 100, -50 hides and -30 shows.
            if (tToolbar.getTranslationY() < collapseHeight * -0.4 &&
                    verticalOffset > collapseHeight) {
                toolbarAnimateHide();
            } else {
                toolbarAnimateShow(verticalOffset);
            }
        }
    }

    @Override
    public void reachedBottom() {

    }

    @Override
    public void notReachedBottom() {

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void toolbarSetElevation(float elevation) {
        // elevation is only available from Lollipop on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;
        tToolbar.setElevation(elevation);
    }

    private void toolbarAnimateShow(final int verticalOffset) {
        // The tag only labels this debug line and is null unless setTag was called.
        Log.d("ShowToolbar", "Toolbar show" + tag);
        tToolbar.animate()
                .translationY(0)
                .setInterpolator(new LinearInterpolator())
                .setDuration(180)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        toolbarSetElevation(TOOLBAR_ELEVATION);
                    }
                });
    }

    private void toolbarAnimateHide() {
        // Linear 180 ms slide to minus collapseHeight; elevation is cleared when the slide ends.
        tToolbar.animate()
                .translationY(-collapseHeight)
                .setInterpolator(new LinearInterpolator())
                .setDuration(180)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        toolbarSetElevation(0f);
                    }
                });
    }
}
