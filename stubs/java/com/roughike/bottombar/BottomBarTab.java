// Working replacement of BottomBar's BottomBarTab (com.roughike.bottombar) for this project: the
// registry does not serve the library. One tab: icon over title, with a count badge. Its view id is
// the tab id from the tab XML.
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomBarTab extends FrameLayout {

    private final TextView badge;

    BottomBarTab(Context context, int id, String title, int icon) {
        super(context);
        setId(id);
        float dp = getResources().getDisplayMetrics().density;

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(context);
        if (icon != 0) {
            image.setImageResource(icon);
        }
        column.addView(image, new LinearLayout.LayoutParams((int) (24 * dp), (int) (24 * dp)));
        TextView label = new TextView(context);
        label.setText(title);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setGravity(Gravity.CENTER);
        column.addView(label);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth((int) (16 * dp));
        badge.setPadding((int) (4 * dp), 0, (int) (4 * dp), 0);
        GradientDrawable round = new GradientDrawable();
        round.setColor(Color.RED);
        round.setCornerRadius(8 * dp);
        badge.setBackground(round);
        badge.setVisibility(View.GONE);
        LayoutParams place = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (16 * dp),
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        place.leftMargin = (int) (20 * dp);
        place.topMargin = (int) (4 * dp);
        addView(badge, place);
    }

    /**
     * A positive count shows the badge, which stays shown while its tab is selected in this stub,
     * unlike BottomBar, whose badges hide on the active tab by default.
     */
    public void setBadgeCount(int count) {
        if (count <= 0) {
            removeBadge();
            return;
        }
        badge.setText(String.valueOf(count));
        badge.setVisibility(View.VISIBLE);
    }

    public void removeBadge() {
        badge.setVisibility(View.GONE);
    }
}
