/*
 * Applies the default bold typeface at construction through initFont, which also returns that face
 * so callers can reuse it.
 */
package com.mineto.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * TextView in the app's bold face. No font file is shipped, so that is the system default bold.
 */
public class TextViewBold extends TextView {

    public TextViewBold(Context context) {
        super(context);
        initFont();
    }

    public Typeface initFont() {
        Typeface tf = Typeface.DEFAULT_BOLD;
        setTypeface(tf);
        return tf;
    }
}
