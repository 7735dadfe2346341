/*
 * Shows the user's history as a toolbar screen with two swipeable tabs, built on a ViewPager and a
 * TabLayout. Titles come from a string array, and the adapter creates a Transactions page for the
 * first index and a Redemptions page for every other one. The toolbar's back arrow does the same
 * as the system back button.
 */
package com.mineto.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.mineto.R;
import com.mineto.activity.BaseActivity;

/**
 * History (an Activity despite its name, started from the profile): the Transactions and
 * Redemptions lists as two tabs.
 */
public class HistoryTabFragment extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_tab);
        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setTitle(R.string.history_title);
        // Shows the up arrow; the listener below decides what tapping it does.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setTitleTextColor(Color.WHITE);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The number of tabs is the length of this array. If a third title were added, getItem
        // would hand it another Redemptions page.
        final String[] titles = getResources().getStringArray(R.array.history_tabs);
        ViewPager pager = (ViewPager) findViewById(R.id.historyPager);
        // FragmentPagerAdapter keeps each created page in the activity's fragment manager, so
        // swiping back reuses the page instead of building a new one.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return i == 0 ? new Transactions() : new Redemptions();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int i) {
                return titles[i];
            }
        });
        ((TabLayout) findViewById(R.id.historyTabs)).setupWithViewPager(pager);
    }
}
