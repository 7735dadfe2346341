/*
 * Builds and drives a filter dialog for one beverage type: five category tabs with icons and
 * labels above a RecyclerView that lists the values of the selected category. getDialog inflates
 * the layout once, fills the labels from the FilterDataBean keys, shows category 0 and caches the
 * AlertDialog for later calls. onClick handles both tab clicks and value clicks. A tab click
 * re-highlights the icons, whitens the tab and swaps in that category's adapter, while a value
 * click unchecks the previously chosen FilterBean and passes the new one to the OnFilterClick
 * listener. The context must be a BaseActivity, because its layout inflater is reached through a
 * cast.
 */
package com.mineto.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mineto.R;
import com.mineto.activity.BaseActivity;
import com.mineto.adapter.BevFilterAdapter;
import com.mineto.model.FilterBean;
import com.mineto.model.FilterDataBean;

import java.util.ArrayList;

public class FilterDialogHelper implements View.OnClickListener {
    /**
     * Category labels per beverage type, with rows in the order wine, whisky, beer. Each row's
     * five entries line up with the tab icons set for that type, e.g. row 1, column 2 is Age,
     * shown by the age icon on the third tab.
     */
    public static String[][] filters = new String[][]{
            new String[]{"Winery", "Grape", "Country", "Style", "Price"},
            new String[]{"Distillery", "Style", "Age", "Country", "Price"},
            new String[]{"Brewery", "Style", "Country", "ABV", "Price"}};
    private AlertDialog mDialog;
    private Context context;
    private FilterDataBean filterDataBean;
    private RecyclerView mList;
    private Constant.BEV type;
    /**
     * One adapter slot per tab, its index matching the tab and the category list in getmFilter().
     * Slots 1 to 4 are filled on the first click of their tab and then reused.
     */
    private BevFilterAdapter[] adapters = new BevFilterAdapter[5];
    private OnFilterClick listener;
    /**
     * Label views for the five tabs, filled in order from the bean's keys.
     */
    private TextView[] tvFilterViews;
    private TextView tvLastSel;

    /**
     * Tab icons: the selected tab's icon uses the drawable without the trailing underscore, the
     * other tabs the underscored one.
     */
    ImageView fil1;
    ImageView fil2;
    ImageView fil3;
    ImageView fil4;
    ImageView fil5;

    /**
     * Tab view most recently selected; getDialog starts it at the first tab.
     */
    private View lastSel;
    private View[] filtViews;
    /**
     * FilterBean chosen last, across all tabs; its checked flag is cleared when another value is
     * picked.
     */
    private FilterBean lastClicked;
    /**
     * Passed only to the first adapter built in getDialog, so the initial list can show it as
     * selected; it stays null with the four-argument constructor.
     */
    private FilterBean initbean;

    /**
     * Leaves initbean null, so no value is preselected.
     */
    public FilterDialogHelper(Context context, FilterDataBean list, OnFilterClick listener, Constant.BEV filter) {
        this.context = context;
        type = filter;
        this.filterDataBean = list;
        this.listener = listener;
    }

    public FilterDialogHelper(Context context, FilterDataBean list, OnFilterClick listener, Constant.BEV filter,FilterBean selected) {
        this.context = context;
        type = filter;
        this.filterDataBean = list;
        this.listener = listener;
        this.initbean=selected;
    }

    /**
     * Returns the cached dialog after the first call, so views, adapters and selection state
     * persist between showings.
     */
    public AlertDialog getDialog() {
        if (mDialog != null) {
            return mDialog;
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View v = ((BaseActivity) context).getLayoutInflater().inflate(R.layout.part_filter, null);
            mList = (RecyclerView) v.findViewById(R.id.filterValuesList);
            // Indexes 0 to 4 match tabs f1 to f5 and category lists 0 to 4.
            tvFilterViews = new TextView[]{(TextView) v.findViewById(R.id.fil1text), (TextView) v.findViewById(R.id.fil2text), (TextView) v.findViewById(R.id.fil3text), (TextView) v.findViewById(R.id.fil4text), (TextView) v.findViewById(R.id.fil5text)};
            fil1 = (ImageView) v.findViewById(R.id.fil1);
            fil2 = (ImageView) v.findViewById(R.id.fil2);
            fil3 = (ImageView) v.findViewById(R.id.fil3);
            fil4 = (ImageView) v.findViewById(R.id.fil4);
            fil5 = (ImageView) v.findViewById(R.id.fil5);
            filtViews = new View[]{v.findViewById(R.id.f1), v.findViewById(R.id.f2), v.findViewById(R.id.f3), v.findViewById(R.id.f4), v.findViewById(R.id.f5)};
            // The starting state highlights the first tab's icon for the type; for any other type
            // no icon is set here.
            switch (type) {
                case WINE:

                    fil1.setImageResource(R.drawable.winery);
                    fil2.setImageResource(R.drawable.grape_);
                    fil3.setImageResource(R.drawable.country_);
                    fil4.setImageResource(R.drawable.style_);
                    fil5.setImageResource(R.drawable.rupee_);
                    break;
                case WHISKY:
                    fil1.setImageResource(R.drawable.distillery);
                    fil2.setImageResource(R.drawable.style_);
                    fil3.setImageResource(R.drawable.age_);
                    fil4.setImageResource(R.drawable.country_);
                    fil5.setImageResource(R.drawable.rupee_);
                    break;
                case BEER:
                    fil1.setImageResource(R.drawable.brewery);
                    fil2.setImageResource(R.drawable.style_);
                    fil3.setImageResource(R.drawable.country_);
                    fil4.setImageResource(R.drawable.abv_);
                    fil5.setImageResource(R.drawable.rupee_);
                    break;
            }
            int i = 0;
            // getKeys must give at most five keys, one per label view, since a sixth would index
            // past the array. With fewer keys, the remaining labels keep their layout text.
            for (String key : filterDataBean.getKeys()) {
                tvFilterViews[i++].setText(key);
            }
            for (View v1 : filtViews) {
                v1.setOnClickListener(this);
            }
            lastSel = filtViews[0];
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mList.setLayoutManager(linearLayoutManager);
            // Category 0's list is cast to ArrayList, so getmFilter() must hold ArrayList
            // instances; initbean goes along for preselection.
            adapters[0] = new BevFilterAdapter((ArrayList<FilterBean>) filterDataBean.getmFilter().get(0), context, ((BaseActivity) context).getLayoutInflater(), this, initbean);
            mList.setAdapter(adapters[0]);

            builder.setView(v);
            // Built only once; the null check above returns this instance from then on.
            mDialog = builder.create();

            return mDialog;
        }
    }

    @Override
    public void onClick(View v) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_pressed}  // pressed
        };
        switch (v.getId()) {
            // Value rows arrive carrying their FilterBean as the view tag.
            case R.id.item_filter:
                FilterBean fb = (FilterBean) v.getTag();
                // Only one value stays checked: the previous bean is unchecked even if it belongs
                // to another tab's list.
                if (lastClicked != null) {
                    lastClicked.setChecked(false);
                }
                lastClicked = fb;
                // Clicking the same value again unchecks that bean before it is passed to the
                // listener once more.
                listener.OnFilterClick(fb);
                break;
            case R.id.f1:
                Log.v("position_skp", "yes");
                // Any type that is not wine or whisky gets the beer icons, here and in the other
                // tab branches.
                if (type == Constant.BEV.WINE) {
                    fil1.setImageResource(R.drawable.winery);
                    fil2.setImageResource(R.drawable.grape_);
                    fil3.setImageResource(R.drawable.country_);
                    fil4.setImageResource(R.drawable.style_);
                    fil5.setImageResource(R.drawable.rupee_);

                } else if (type == Constant.BEV.WHISKY) {
                    fil1.setImageResource(R.drawable.distillery);
                    fil2.setImageResource(R.drawable.style_);
                    fil3.setImageResource(R.drawable.age_);
                    fil4.setImageResource(R.drawable.country_);
                    fil5.setImageResource(R.drawable.rupee_);

                } else {
                    fil1.setImageResource(R.drawable.brewery);
                    fil2.setImageResource(R.drawable.style_);
                    fil3.setImageResource(R.drawable.country_);
                    fil4.setImageResource(R.drawable.abv_);
                    fil5.setImageResource(R.drawable.rupee_);

                }
                // The clicked tab's background turns white, and lastSel records which tab it was.
                v.setBackgroundColor(Color.WHITE);
                lastSel = v;
                // Unlike the other tabs, the first tab gets a new adapter on every click, built
                // without initbean, which replaces the one created in getDialog.
                adapters[0] = new BevFilterAdapter((ArrayList<FilterBean>) filterDataBean.getmFilter().get(0), context, ((BaseActivity) context).getLayoutInflater(), this);
                mList.setAdapter(adapters[0]);
                break;
            case R.id.f2:
                if (type == Constant.BEV.WINE) {
                    fil1.setImageResource(R.drawable.winery_);
                    fil2.setImageResource(R.drawable.grape);
                    fil3.setImageResource(R.drawable.country_);
                    fil4.setImageResource(R.drawable.style_);
                    fil5.setImageResource(R.drawable.rupee_);

                } else if (type == Constant.BEV.WHISKY) {
                    fil1.setImageResource(R.drawable.distillery_);
                    fil2.setImageResource(R.drawable.style);
                    fil3.setImageResource(R.drawable.age_);
                    fil4.setImageResource(R.drawable.country_);
                    fil5.setImageResource(R.drawable.rupee_);

                } else {
                    fil1.setImageResource(R.drawable.brewery_);
                    fil2.setImageResource(R.drawable.style);
                    fil3.setImageResource(R.drawable.country_);
                    fil4.setImageResource(R.drawable.abv_);
                    fil5.setImageResource(R.drawable.rupee_);

                }
                v.setBackgroundColor(Color.WHITE);
                lastSel = v;
                // Created on the first visit and kept, so later visits reuse the same adapter and
                // list.
                if (adapters[1] == null) {
                    adapters[1] = new BevFilterAdapter((ArrayList<FilterBean>) filterDataBean.getmFilter().get(1), context, ((BaseActivity) context).getLayoutInflater(), this);
                }
                mList.setAdapter(adapters[1]);
                break;
            case R.id.f3:
                if (type == Constant.BEV.WINE) {
                    fil1.setImageResource(R.drawable.winery_);
                    fil2.setImageResource(R.drawable.grape_);
                    fil3.setImageResource(R.drawable.country);
                    fil4.setImageResource(R.drawable.style_);
                    fil5.setImageResource(R.drawable.rupee_);

                } else if (type == Constant.BEV.WHISKY) {
                    fil1.setImageResource(R.drawable.distillery_);
                    fil2.setImageResource(R.drawable.style_);
                    fil3.setImageResource(R.drawable.age);
                    fil4.setImageResource(R.drawable.country_);
                    fil5.setImageResource(R.drawable.rupee_);

                } else {
                    fil1.setImageResource(R.drawable.brewery_);
                    fil2.setImageResource(R.drawable.style_);
                    fil3.setImageResource(R.drawable.country);
                    fil4.setImageResource(R.drawable.abv_);
                    fil5.setImageResource(R.drawable.rupee_);

                }
                v.setBackgroundColor(Color.WHITE);
                lastSel = v;
                if (adapters[2] == null) {
                    // Category 2 fills this tab, matching the position of view f3.
                    adapters[2] = new BevFilterAdapter((ArrayList<FilterBean>) filterDataBean.getmFilter().get(2), context, ((BaseActivity) context).getLayoutInflater(), this);
                }
                mList.setAdapter(adapters[2]);
                break;
            case R.id.f4:
                if (type == Constant.BEV.WINE) {
                    fil1.setImageResource(R.drawable.winery_);
                    fil2.setImageResource(R.drawable.grape_);
                    fil3.setImageResource(R.drawable.country_);
                    fil4.setImageResource(R.drawable.style);
                    fil5.setImageResource(R.drawable.rupee_);

                } else if (type == Constant.BEV.WHISKY) {
                    fil1.setImageResource(R.drawable.distillery_);
                    fil2.setImageResource(R.drawable.style_);
                    fil3.setImageResource(R.drawable.age_);
                    fil4.setImageResource(R.drawable.country);
                    fil5.setImageResource(R.drawable.rupee_);
                } else {
                    fil1.setImageResource(R.drawable.brewery_);
                    fil2.setImageResource(R.drawable.style_);
                    fil3.setImageResource(R.drawable.country_);
                    fil4.setImageResource(R.drawable.abv);
                    fil5.setImageResource(R.drawable.rupee_);
                }
                v.setBackgroundColor(Color.WHITE);
                lastSel = v;
                if (adapters[3] == null) {
                    // Category 3 fills the fourth tab, created once like the others.
                    adapters[3] = new BevFilterAdapter((ArrayList<FilterBean>) filterDataBean.getmFilter().get(3), context, ((BaseActivity) context).getLayoutInflater(), this);
                }
                mList.setAdapter(adapters[3]);
                break;
            case R.id.f5:
                if (type == Constant.BEV.WINE) {
                    fil1.setImageResource(R.drawable.winery_);
                    fil2.setImageResource(R.drawable.grape_);
                    fil3.setImageResource(R.drawable.country_);
                    fil4.setImageResource(R.drawable.style_);
                    fil5.setImageResource(R.drawable.rupee);

                } else if (type == Constant.BEV.WHISKY) {
                    fil1.setImageResource(R.drawable.distillery_);
                    fil2.setImageResource(R.drawable.style_);
                    fil3.setImageResource(R.drawable.age_);
                    fil4.setImageResource(R.drawable.country_);
                    fil5.setImageResource(R.drawable.rupee);

                } else {
                    fil1.setImageResource(R.drawable.brewery_);
                    fil2.setImageResource(R.drawable.style_);
                    fil3.setImageResource(R.drawable.country_);
                    fil4.setImageResource(R.drawable.abv_);
                    fil5.setImageResource(R.drawable.rupee);

                }
                v.setBackgroundColor(Color.WHITE);
                lastSel = v;
                if (adapters[4] == null) {
                    // Category 4 fills the last tab, so getmFilter() must hold at least five lists
                    // before any tab is clicked.
                    adapters[4] = new BevFilterAdapter((ArrayList<FilterBean>) filterDataBean.getmFilter().get(4), context, ((BaseActivity) context).getLayoutInflater(), this);
                }
                mList.setAdapter(adapters[4]);
                break;
        }
    }

    /**
     * Callback that receives each value the user picks in the dialog.
     */
    public interface OnFilterClick {
        public void OnFilterClick(FilterBean bean);
    }
}
