/*
 * Fills a horizontal strip with one equal-width text tab per adapter page and keeps the bold,
 * selected tab in step with the pager. Call setViewPager only after the pager has its adapter,
 * because the tabs are built once from the adapter's count and titles. A tab click changes the
 * pager's page. The pager's callback then restyles the tabs, scrolls to the chosen one and passes
 * every event on to the single outside listener.
 */
package com.mineto.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable strip with one tab per page title of a ViewPager. Tapping a tab shows its page;
 * the selected page's tab is selected and bold. Page events go on to the listener set with
 * setOnPageChangeListener.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout mStrip;
    private ViewPager mViewPager;
    /**
     * Can be set before or after setViewPager, because the forwarding callbacks read it at each
     * event.
     */
    private ViewPager.OnPageChangeListener mListener;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to the scroll view's width, so the weighted tabs share
        // that width when they fit.
        setFillViewport(true);
        mStrip = new LinearLayout(context);
        addView(mStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Colour of the line between tabs (the first colour is used).
     */
    public void setDividerColors(int... colors) {
        GradientDrawable line = new GradientDrawable();
        // At least one colour must be passed, because colors[0] is read without a length check.
        line.setColor(colors[0]);
        // A 1 by 1 px drawable gives a hairline divider, since a horizontal LinearLayout uses the
        // drawable's intrinsic width between its children.
        line.setSize(1, 1);
        mStrip.setDividerDrawable(line);
        mStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are removed first, so switching pagers or passing null never leaves stale tabs
        // behind.
        mStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager == null)
            return;
        // Registered before the adapter check, so page events are forwarded even when no tabs are
        // built.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mListener != null)
                    mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                if (mListener != null)
                    mListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mListener != null)
                    mListener.onPageScrollStateChanged(state);
            }
        });
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null)
            return;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // Converts 16 dp to px: at density 2 that is 32 px on the sides and 16 px at the top
            // and bottom.
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, pad / 2, pad, pad / 2);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(page);
                }
            });
            // A width of 0 with weight 1 splits the strip equally among the tabs.
            mStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Styles the current page right away, because onPageSelected fires only on later changes.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < mStrip.getChildCount(); i++) {
            TextView tab = (TextView) mStrip.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTypeface(i == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        // getChildAt returns null for a position that has no tab, so the scroll is skipped. In
        // that case the loop above has already left every tab unselected.
        View selected = mStrip.getChildAt(position);
        if (selected != null)
            smoothScrollTo(selected.getLeft(), 0);
    }
}
