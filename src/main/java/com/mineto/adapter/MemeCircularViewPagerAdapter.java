/*
 * Supplies one fragment per advertisement item to a circular view pager, building each page
 * through MemeViewPagerItemFragment.
 */
package com.mineto.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.mineto.model.Adv1;
import com.tobishiba.circularviewpager.library.BaseCircularViewPagerAdapter;

import java.util.List;

public class MemeCircularViewPagerAdapter extends BaseCircularViewPagerAdapter<Adv1> {
    private final Context mContext;

    public MemeCircularViewPagerAdapter(Context context, FragmentManager fm, List<Adv1> items) {
        super(fm, items);
        this.mContext = context;
    }

    @Override
    protected Fragment getFragmentForItem(Adv1 item) {
        return MemeViewPagerItemFragment.instantiateWithArgs(mContext, item);
    }
}
