/*
 * Builds five star images in a horizontal row and redraws them from a float score. Each star's
 * click listener captures its own 1-based score, so a tap both redraws the row and reports that
 * value. A score set from code is rounded to the nearest whole star when drawn.
 */
package com.mineto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of five stars showing a score. Tapping star n sets the score to n and tells the
 * listener; setScore from code does not.
 */
public class CustomRatingBar extends LinearLayout {

    public interface IRatingBarCallbacks {
        void scoreChanged(float score);
    }

    private static final int STARS = 5;
    private float mScore;
    private IRatingBarCallbacks mCallbacks;

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STARS; i++) {
            // Copied into a final local so each listener keeps its own value rather than the loop
            // counter.
            final int score = i + 1;
            ImageView star = new ImageView(context);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setScore(score);
                    if (mCallbacks != null)
                        mCallbacks.scoreChanged(score);
                }
            });
            addView(star);
        }
        // Draws every star as off at the start. All five children exist by this point, which
        // setScore needs because it casts each child.
        setScore(0);
    }

    public void setScore(float score) {
        mScore = score;
        // Star i is lit when i is below the rounded score: 3.5 rounds to 4 and lights four stars,
        // and any score above five lights all five.
        for (int i = 0; i < STARS; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < Math.round(mScore)
                    ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }

    public void setOnScoreChanged(IRatingBarCallbacks callbacks) {
        mCallbacks = callbacks;
    }
}
