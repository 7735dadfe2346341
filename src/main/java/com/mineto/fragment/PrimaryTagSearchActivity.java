/*
 * Hosts a three-tab pager (beer, wine and whisky) whose title shows a tag, configured entirely
 * from the launching Intent. onCreate reads the per-beverage tag lists, the tags, the food flag
 * and an optional target type, then calls initViews. initViews wires the tabs to the pager, opens
 * the tab that matches the target type and sets the title. When the page changes, the leaving and
 * entering tab fragments are notified, and any scroll state change slides a displaced header back
 * into view.
 */
package com.mineto.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.mineto.R;
import com.mineto.activity.BaseActivity;
import com.mineto.helper.ObservableScrollViewCallbacks;
import com.mineto.helper.ScrollState;
import com.mineto.model.TagItem;
import com.mineto.utils.Constant;
import com.mineto.utils.Utils;
import com.mineto.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PrimaryTagSearchActivity extends BaseActivity implements ObservableScrollViewCallbacks {
    /**
     * The order matches page indexes 0, 1 and 2 used by onPageSelected and by the target-to-page
     * mapping.
     */
    private static final String[] TABS = { "Beer","Wine","Whisky" };
    private String mSelTag = "";
    private String ptag;
    private String stag;
    private boolean isFood;
    private Set<Integer> mShowFilterSort = new HashSet<Integer>();
    private Set<Integer> mShowReset = new HashSet<Integer>();
    private View mHeaderView;
    private View mToolbarView;
    private SlidingTabLayout mTabs;
    private ViewPager mPager;
    /**
     * Defaults to WINE, so without a "ptarget" extra the pager opens on page 1.
     */
    private Constant.BEV target = Constant.BEV.WINE;
    private ArrayList<TagItem> mbeer;
    private ArrayList<TagItem> mWhisky;
    private ArrayList<TagItem> mRW;
    private ArrayList<TagItem> mWW;
    private ArrayList<TagItem> mRO;
    private ArrayList<TagItem> mSW;
    private ArrayList<TagItem> mWine;
    private MenuItem mFilter;
    private MenuItem mSort;
    private MenuItem mReset;
    private Fragment mBeers;
    private Fragment mWines;
    private Fragment mWhiskeys;
    /**
     * Starts at 0 (beer), which is the page deselected by the first page change.
     */
    private int currenttab;
    private boolean isset;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_search);
        // Each list is keyed by the enum constant's string form, so the sender must use the same
        // keys; an absent extra gives null.
        mbeer = this.getIntent().getParcelableArrayListExtra("" + Constant.BEV.BEER);
        mWhisky = this.getIntent().getParcelableArrayListExtra("" + Constant.BEV.WHISKY);
        mRW = this.getIntent().getParcelableArrayListExtra("" + Constant.BEV.RED);
        mWW = this.getIntent().getParcelableArrayListExtra("" + Constant.BEV.WHITE);
        mRO = this.getIntent().getParcelableArrayListExtra("" + Constant.BEV.ROSE);
        mSW = this.getIntent().getParcelableArrayListExtra("" + Constant.BEV.SPARKLING);
        mWine = this.getIntent().getParcelableArrayListExtra("" + Constant.BEV.WINE);
        ptag = getIntent().getStringExtra("ptag");
        stag = getIntent().getStringExtra("stag");
        isFood = getIntent().getBooleanExtra("isfood", false);
        if (getIntent().getStringExtra("ptarget") != null) {
            // Replaces the WINE default only when a target key was supplied.
            target = Utils.getBevfromKey(getIntent().getStringExtra("ptarget"));
        }
        initViews();
    }




    private void initViews(){
        mHeaderView = findViewById(R.id.header);
        ViewCompat.setElevation(mHeaderView, getResources().getDimension(R.dimen.toolbar_elevation));
        mPager = (ViewPager)findViewById(R.id.pager);
        // A limit of 3 keeps all three pages alive, so tab fragments are not destroyed while
        // swiping.
        mPager.setOffscreenPageLimit(3);
        mTabs = (SlidingTabLayout)findViewById(R.id.sliding_tabs);
        // Colour 0 is fully transparent, which hides the tab dividers.
        mTabs.setDividerColors(0);
        mTabs.setViewPager(mPager);
        mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Built in TABS order so it can be indexed by page position; null entries are
                // skipped.
                Fragment[] fbs = new Fragment[]{mBeers, mWines, mWhiskeys};
                if (fbs[currenttab] != null) {
                    ((BaseFragment) fbs[currenttab]).onFragDeselect();
                }
                if (fbs[position] != null) {
                    ((BaseFragment) fbs[position]).onFragSelect();
                }
                currenttab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // Only animates when the header is displaced, bringing it back to 0 over 180 ms.
                if(mHeaderView.getTranslationY()!=0) {
                    if (mHeaderView == null) mHeaderView = findViewById(R.id.header);
                    mHeaderView.animate().translationY(0)
                            .setInterpolator(new LinearInterpolator())
                            .setDuration(180);
                }
            }
        });
        // For example, ROSE maps to page 1, BEER to page 0, and WHISKY or any other type to page
        // 2.
        if(target == Constant.BEV.WINE || target == Constant.BEV.WHITE || target == Constant.BEV.RED || target == Constant.BEV.SPARKLING || target == Constant.BEV.ROSE){
            mPager.setCurrentItem(1);
        } else if(target == Constant.BEV.BEER){
            mPager.setCurrentItem(0);
        } else {
            mPager.setCurrentItem(2);
        }
        TextView titleView = (TextView) findViewById(R.id.pageTagTitle);
        // Food searches use the secondary tag as the title; all others use the primary tag.
        String tagText = ptag;
        if (isFood) {
            tagText = stag;
        }
        titleView.setText(tagText);
        titleView.setVisibility(View.VISIBLE);

    }

    /**
     * These callbacks are empty, so list scrolling never moves the header here.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    public void reachedBottom() {

    }

    @Override
    public void notReachedBottom() {

    }


}
