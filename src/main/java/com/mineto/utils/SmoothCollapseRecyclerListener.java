/*
 * Moves a toolbar view up by the distance a RecyclerView scrolls, keeping its translation between
 * 0 and minus collapseHeight, then snaps it fully shown or fully hidden with a short animation
 * once scrolling goes idle. onScrolled updates a running scroll total and the last direction, and
 * onScrollStateChanged reads both later to pick the snap target. Elevation is only set on Lollipop
 * and above. An optional IExtra callback runs after every scroll step.
 */
package com.mineto.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Class starts the show hide of the toolbar on the RecyclerView scroll
 */
public class SmoothCollapseRecyclerListener extends RecyclerView.OnScrollListener {
    View tToolbar;
    /**
     * True when the last scroll step had positive dy; a zero step counts as downward. The idle
     * snap reads it.
     */
    boolean scrollingUp;
    /**
     * Running sum of every dy since this listener started receiving scrolls, used as the list's
     * scroll position; nothing here resets it.
     */
    int verticalOffset; //use to find view's position
    /**
     * Set to 0 by the constructor.
     */
    int TOOLBAR_ELEVATION; //ideal elevation
    int collapseHeight; // height in pixels, the toolbar will collpase to
    IExtra iExtra; //extra code to be performed on scrolling

    public SmoothCollapseRecyclerListener(View tToolbar, int collapseHeight, IExtra iExtra) {
        this.tToolbar = tToolbar;
        this.collapseHeight = collapseHeight;
        this.iExtra = iExtra;
        TOOLBAR_ELEVATION = 0;
    }

    @Override
    public void onScrolled(RecyclerView v, int dx, int dy) {
        verticalOffset += dy;
        scrollingUp = dy > 0;
        // New hidden amount in pixels: dy plus how far the toolbar is already pushed up. With
        // collapseHeight 100 and translationY -30, dy 20 gives 50 and a translation of -50. Dy 80
        // gives 110, which is clamped to -100. Dy -40 gives -10, which pins the toolbar at 0. The
        // cast truncates fractions.
        int toolBarYOffset = (int) (dy - tToolbar.getTranslationY());
        // Stops any running snap animation so it does not fight the translation set below.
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
            tToolbar.setTranslationY(0);
        } else {
            // Partly hidden while scrolling back, so the toolbar follows the finger down by the
            // same amount.
            if (verticalOffset > collapseHeight) {
                toolbarSetElevation(TOOLBAR_ELEVATION);
            }
            tToolbar.setTranslationY(-toolBarYOffset);
        }

        // Runs after the toolbar has already been moved for this step.
        if (iExtra != null) {
            iExtra.onScrollExtra(v, dx, dy);
        }

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Snaps only when scrolling becomes idle; while scrolling, onScrolled alone positions the
        // toolbar.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (scrollingUp) {
                if (verticalOffset > collapseHeight) {
                    toolbarAnimateHide();
                } else {
                    toolbarAnimateShow(verticalOffset);
                }
            } else {
                // After a downward step, hides only when more than 40% of collapseHeight is
                // already hidden and the list is past collapseHeight. With 100, a translation of
                // -50 hides and -30 shows.
                if (tToolbar.getTranslationY() < collapseHeight * -0.4 &&
                        verticalOffset > collapseHeight) {
                    toolbarAnimateHide();
                } else {
                    toolbarAnimateShow(verticalOffset);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void toolbarSetElevation(float elevation) {
        // elevation is only available from Lollipop on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;
        tToolbar.setElevation(elevation);
    }

    private void toolbarAnimateShow(final int verticalOffset) {
        // Linear 180 ms slide back to translation 0; elevation is raised as soon as the slide
        // starts.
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
        // Linear 180 ms slide to minus collapseHeight; elevation is dropped only when the slide
        // ends.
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

    /**
     * Hook for extra per-scroll work; it gets the same arguments as onScrolled.
     */
    public interface IExtra {
        void onScrollExtra(RecyclerView v, int dx, int dy);
    }
}
