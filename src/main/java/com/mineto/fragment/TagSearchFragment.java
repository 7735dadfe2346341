/*
 * Shows beverages for one home-screen tag as swipeable pages, one per title in the tag_pages
 * array, all held in this fragment's child manager. Each page opens a beverage inside this
 * fragment. When a FinalBeveragePage is attached as a child, the tab strip is hidden so the
 * beverage page covers the screen.
 */
package com.mineto.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mineto.R;

/**
 * Beverages carrying the tag chosen on the home screen (Paper "tag"/"tagName", read by the
 * pages), one tab per beverage type.
 */
public class TagSearchFragment extends BaseFragment {

    /**
     * Held so onAttachFragment can hide the tab strip. It is null until onCreateView has run.
     */
    private View tabsBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root has the id "content": the pages open a beverage with replace(R.id.content, ..)
        // in this fragment's child manager, so it shows in here.
        View view = inflater.inflate(R.layout.tag_search, container, false);
        tabsBox = view.findViewById(R.id.tagTabsBox);
        // The page count is this array's length. The six page classes below must match it.
        final String[] titles = getResources().getStringArray(R.array.tag_pages);
        ViewPager pager = view.findViewById(R.id.tagPager);
        // The child manager nests the pages inside this fragment, which is why this fragment's
        // onAttachFragment sees them and the beverage pages they open.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // Indexes 0 to 4 get their own class. Every index from 5 up gets
                // TagListBeverages_5, so a seventh title would repeat that page.
                switch (i) {
                    case 0: return new TagListBeverages();
                    case 1: return new TagListBeverages_1();
                    case 2: return new TagListBeverages_2();
                    case 3: return new TagListBeverages_3();
                    case 4: return new TagListBeverages_4();
                    default: return new TagListBeverages_5();
                }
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
        ((TabLayout) view.findViewById(R.id.tagTabs)).setupWithViewPager(pager);
        return view;
    }

    /** A beverage page opened from a tab covers the tabs. */
    @Override
    public void onAttachFragment(Fragment childFragment) {
        // This runs for every child that is attached, tab pages included; only a beverage page
        // hides the strip. The null check covers children attached before the view exists, such as
        // during a restore.
        if (childFragment instanceof FinalBeveragePage && tabsBox != null)
            tabsBox.setVisibility(View.GONE);
    }
}
