/*
 * Sets the platform's default typeface at construction. initFont returns that face and can be
 * called again to reset it after another typeface was set.
 */
package com.mineto.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * TextView in the app's regular face. No font file is shipped, so that is the system default.
 */
public class TextViewRegular extends TextView {

    public TextViewRegular(Context context) {
        super(context);
        initFont();
    }

    public Typeface initFont() {
        Typeface tf = Typeface.DEFAULT;
        setTypeface(tf);
        return tf;
    }
}
