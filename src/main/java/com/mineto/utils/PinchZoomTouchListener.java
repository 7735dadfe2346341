/*
 * Turns one-finger drags into translation and two-finger pinches into scaling of an ImageView's
 * image matrix. At the start of each gesture the matrix is copied into saved. Every move rebuilds
 * matrix from that copy plus the total change so far, so small errors do not add up, and mode
 * decides which change applies. The listener keeps per-view state, so each image needs its own
 * instance.
 */
package com.mineto.utils;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch to zoom and drag to pan an ImageView, through its image matrix.
 */
public class PinchZoomTouchListener implements View.OnTouchListener {

    private static final int NONE = 0, DRAG = 1, ZOOM = 2;
    private final Matrix matrix = new Matrix();
    /**
     * The copy taken when a finger goes down. Moves apply their offset or scale to this copy,
     * never to the running matrix.
     */
    private final Matrix saved = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float startDist = 1f;
    private int mode = NONE;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        // The scale type is switched only on the first touch; after that getScaleType stays
        // MATRIX.
        if (view.getScaleType() != ImageView.ScaleType.MATRIX) {
            // Start from what is shown now, so the first touch does not move the image.
            matrix.set(view.getImageMatrix());
            view.setScaleType(ImageView.ScaleType.MATRIX);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                saved.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDist = spacing(event);
                // Fingers closer than 10 px start no zoom, so a tiny start distance cannot turn
                // the first move into a huge scale.
                if (startDist > 10f) {
                    saved.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(saved);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    float dist = spacing(event);
                    if (dist > 10f) {
                        matrix.set(saved);
                        // The scale is the ratio to the start distance, centred on the midpoint
                        // fixed at pointer down. Fingers 100 px apart that move to 150 px give
                        // 1.5.
                        float scale = dist / startDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
        }
        view.setImageMatrix(matrix);
        // Returning true claims the whole gesture, so the later MOVE and UP events keep arriving.
        return true;
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
