/*
 * Declares a bare View with no drawing or pager logic, so it shows only what the layout gives it,
 * such as a background.
 */
package com.mineto.widget;

import android.content.Context;
import android.view.View;

/**
 * Page dots. Home_fragment keeps a field of this type but never attaches a pager, so it draws
 * nothing.
 */
public class InkPageIndicator extends View {

    public InkPageIndicator(Context context) {
        super(context);
    }
}
