// Working replacement of BaseCircularViewPagerAdapter (com.tobishiba.circularviewpager) for this
// project: the registry does not serve the library. Pages run round the list of items: page n shows
// item n modulo the number of items (for two items or more, LOOPS rounds of pages); the subclass
// makes each page's fragment in getFragmentForItem.
package com.tobishiba.circularviewpager.library;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public abstract class BaseCircularViewPagerAdapter<T> extends FragmentStatePagerAdapter {

    private static final int LOOPS = 1000;

    private final List<T> items;

    public BaseCircularViewPagerAdapter(FragmentManager fm, List<T> items) {
        super(fm);
        this.items = items;
    }

    protected abstract Fragment getFragmentForItem(T item);

    @Override
    public Fragment getItem(int position) {
        return getFragmentForItem(items.get(position % items.size()));
    }

    @Override
    public int getCount() {
        return items.size() < 2 ? items.size() : items.size() * LOOPS;
    }
}
