/*
 * Adds nothing to ImageView beyond the inflation constructor, so it behaves exactly like its
 * parent until a touch listener is attached.
 */
package com.mineto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for the zoomable bottle picture. The zoom itself is done by the
 * PinchZoomTouchListener the screen sets on it.
 */
public class TouchImageView extends ImageView {

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
