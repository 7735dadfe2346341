/*
 * Shows text capped at three lines, with a tap target below it that switches between the capped
 * and the full text. setText resets the view to collapsed, and once layout is done it hides the
 * toggle if the text already fits. Each tap flips mCollapsed, and apply() then sets the line cap
 * and the label again from that one flag.
 */
package com.mineto.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mineto.R;

/**
 * Text shown collapsed to COLLAPSED_LINES lines, with a "more"/"less" toggle below it. The text
 * and toggle are the children with ids expandable_text and expand_collapse; when the layout does
 * not hold them they are added.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 3;
    private TextView mText;
    private TextView mToggle;
    /**
     * Starts true so the first layout is collapsed, and setText sets it back to true for every new
     * text.
     */
    private boolean mCollapsed = true;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    private void findViews() {
        // setText also calls this, so it can run more than once, and the guard keeps it from
        // adding a second text or toggle.
        if (mText != null)
            return;
        mText = (TextView) findViewById(R.id.expandable_text);
        if (mText == null) {
            mText = new TextView(getContext());
            addView(mText);
        }
        mToggle = (TextView) findViewById(R.id.expand_collapse);
        if (mToggle == null) {
            mToggle = new TextView(getContext());
            addView(mToggle);
        }
        mToggle.setOnClickListener(this);
    }

    public void setText(CharSequence text) {
        findViews();
        mCollapsed = true;
        mText.setText(text);
        apply();
        // The line count is known only after layout. Text that fits needs no toggle; a toggle
        // the caller hid stays hidden.
        mText.post(new Runnable() {
            public void run() {
                // The flag is read again when the post runs, because the user may have expanded
                // the text in the meantime. Only a view that is still collapsed and has at most
                // three lines loses its toggle: 2 lines hides it, 4 lines keeps it.
                if (mCollapsed && mText.getLineCount() <= COLLAPSED_LINES)
                    mToggle.setVisibility(GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        mCollapsed = !mCollapsed;
        apply();
    }

    private void apply() {
        // Integer.MAX_VALUE removes the line limit altogether while the text is expanded.
        mText.setMaxLines(mCollapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
        mToggle.setText(mCollapsed ? "more" : "less");
    }
}
