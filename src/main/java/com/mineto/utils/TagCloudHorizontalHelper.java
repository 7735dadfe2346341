/*
 * Lays out a list of tags as a horizontally paged cloud inside a RecyclerView and tracks which
 * tags the user has selected. Tag widths are measured offscreen and packed into rows that fit the
 * page width, and each adapter item shows up to three consecutive rows. Every bound tag view sends
 * its clicks back to this helper. The helper updates the shared mSelected set and the styling,
 * either freely or, in single-select mode, keeping one highlighted view in tvPrev. The
 * constructors and clearAndDraw follow the same order: add a placeholder when the list is empty,
 * regroup, then attach a fresh adapter.
 */
package com.mineto.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mineto.R;
import com.mineto.helper.CenterLockListener;
import com.mineto.model.TagItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TagCloudHorizontalHelper implements View.OnClickListener {
    private final RecyclerView mList;
    private final int mMaxWidth;
    /**
     * Id and group id of the placeholder tag added for an empty list; onClick ignores any tag with
     * this id.
     */
    private final String NODATA = "HIPCASKNODATA";
    /**
     * Rows per adapter item; page i shows grouped rows i*3 through i*3+2.
     */
    private final int MAXROW = 3;
    /**
     * Label to highlight on bind, compared case-insensitively; matching tags are styled as
     * selected without being added to mSelected.
     */
    private String initselect;
    boolean animateArrows;
    private Activity mActivity;
    private ArrayList<TagItem> mData;
    private TagAdapter mAdapter;
    /**
     * Selected tags, matched by TagItem's equals and hashCode; read at bind time, so highlighting
     * survives view recycling and, unless cleared, a redraw with new data.
     */
    private HashSet<TagItem> mSelected = new HashSet<>();
    /**
     * Rows of tags in their original order; each fits below mMaxWidth, except a lone tag that is
     * wider by itself.
     */
    private ArrayList<ArrayList<TagItem>> mGroupedSet = new ArrayList<>();
    private TagItemListener mListener;
    private boolean singleSelect;
    /**
     * Most recently highlighted tag view, set by single-select clicks and by binding any
     * highlighted tag; single-select uses it to unhighlight the previous choice.
     */
    private TextView tvPrev;
    private int curpos;

    /**
     * Selection callbacks; showArrow receives whether the cloud spans more than one page.
     */
    public interface TagItemListener {
        void onSelect(TagItem tag);

        void onDeselect(TagItem tag);

        void showArrow(boolean show);
    }

    /**
     * An empty list gets the placeholder added to the caller's own list object, since mData is the
     * same reference.
     */
    public TagCloudHorizontalHelper(RecyclerView lv, int maxw, ArrayList<TagItem> data, Activity activity, TagItemListener listener, boolean singleSelect) {
        mList = lv;
        mMaxWidth = maxw;
        mData = data;
        mActivity = activity;
        mListener = listener;
        this.singleSelect = singleSelect;
        if (mData.size() == 0) {
            mData.add(new TagItem().setGroupId(NODATA).setId(NODATA).setLabel("No Tags to display."));
        }
        groupTags();
        displayCloud();
    }

    /**
     * Same as the other constructor, but also sets the label to highlight initially.
     */
    public TagCloudHorizontalHelper(RecyclerView lv, int maxw, ArrayList<TagItem> data, Activity activity, TagItemListener listener, boolean singleSelect, String initselect) {
        mList = lv;
        mMaxWidth = maxw;
        mData = data;
        mActivity = activity;
        mListener = listener;
        this.singleSelect = singleSelect;
        this.initselect = initselect;
        if (mData.size() == 0) {
            mData.add(new TagItem().setGroupId(NODATA).setId(NODATA).setLabel("No Tags to display."));
        }
        groupTags();
        displayCloud();
    }


    // Measures each tag and packs consecutive tags into rows narrower than mMaxWidth
    private void groupTags() {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        List<Integer> listWidth = new ArrayList<Integer>(), listSizes = new ArrayList<Integer>();
        LinearLayout ll = new LinearLayout(mActivity);
        // One tagitem view is reused for every label and measured with an unspecified spec, so
        // each width is the tag's natural width including its wrapping layout.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        View v1 = inflater.inflate(R.layout.tagitem, null);
        TextView tv = (TextView) v1.findViewWithTag("tagitem");
        ll.addView(v1);

        for (int i = 0; i < mData.size(); i++) {
            tv.setText(mData.get(i).getLabel());
            ll.measure(widthMeasureSpec, widthMeasureSpec);
            listWidth.add(ll.getMeasuredWidth());
        }

        // Greedy packing: a row's first tag is always taken, and later tags join while the running
        // sum stays strictly below mMaxWidth. On overflow, j-- cancels the loop's j++, the loop
        // stops because curwidth is no longer below the limit, and i = j makes that tag start the
        // next row. Example with max 100 and widths 40, 50, 30: 40+50=90 joins, 90+30=120
        // overflows, giving rows [40, 50] and [30].
        for (int i = 0; i < listWidth.size(); ) {
            int curwidth = listWidth.get(i);
            ArrayList<TagItem> row = new ArrayList<>();
            row.add(mData.get(i));
            mGroupedSet.add(row);
            listSizes.add(1);
            int j;
            for (j = i + 1; j < listWidth.size() && curwidth < mMaxWidth; j++) {
                curwidth += listWidth.get(j);
                if (curwidth < mMaxWidth) {
                    row.add(mData.get(j));
                } else {
                    j--;
                }
            }
            i = j;
        }
    }

    /**
     * Builds a fresh adapter over the current mGroupedSet and reports through showArrow whether
     * there is more than one page before attaching it.
     */
    private void displayCloud() {
        mAdapter = new TagAdapter();
        if (mListener != null)
            mListener.showArrow(mAdapter.getItemCount() > 1);
        mList.setAdapter(mAdapter);
        mList.setOnScrollListener(new CenterLockListener(mActivity));
    }


    @Override
    public void onClick(View v) {
        // Each bound tag view carries its TagItem as its view tag, set in onBindViewHolder.
        TagItem selTag = (TagItem) v.getTag();
        if (!selTag.getId().equals(NODATA)) {
            // Multi-select: each click toggles the tag's membership in mSelected and its colours,
            // then notifies onSelect or onDeselect.
            if (!singleSelect) {
                if (mSelected.contains(selTag)) {
                    mSelected.remove(selTag);
                    ((TextView) v).setTextColor(mActivity.getResources().getColor(R.color.black));
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                        ((TextView) v).setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.tagitemunsel));
                    else
                        ((TextView) v).setBackground(mActivity.getResources().getDrawable(R.drawable.tagitemunsel));
                    if (mListener != null)
                        mListener.onDeselect(selTag);
                } else {
                    mSelected.add(selTag);
                    ((TextView) v).setTextColor(Color.WHITE);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                        ((TextView) v).setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.tagitemsel));
                    else
                        ((TextView) v).setBackground(mActivity.getResources().getDrawable(R.drawable.tagitemsel));
                    if (mListener != null)
                        mListener.onSelect(selTag);
                }
            } else {
                // Single-select: the previously highlighted view is reset first. Clicking that
                // same view again leaves nothing selected and fires onDeselect. Clicking another
                // tag fires only onSelect for the new one.
                boolean deselect = false;
                if (tvPrev != null) {
                    tvPrev.setTextColor(mActivity.getResources().getColor(R.color.black));
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                        tvPrev.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.tagitemunsel));
                    else
                        tvPrev.setBackground(mActivity.getResources().getDrawable(R.drawable.tagitemunsel));
                    // Removal is by TagItem, so it is harmless when tvPrev came from an initselect
                    // match that was never in mSelected.
                    mSelected.remove(tvPrev.getTag());
                    if (tvPrev == v) {
                        deselect = true;
                        if (mListener != null)
                            mListener.onDeselect((TagItem) tvPrev.getTag());
                        tvPrev = null;
                    }
                }
                if (!deselect) {
                    mSelected.add(selTag);
                    ((TextView) v).setTextColor(Color.WHITE);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                        ((TextView) v).setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.tagitemsel));
                    else
                        ((TextView) v).setBackground(mActivity.getResources().getDrawable(R.drawable.tagitemsel));
                    if (mListener != null)
                        mListener.onSelect(selTag);
                    tvPrev = (TextView) v;
                }
            }
        }
    }

    /**
     * Replaces the data and redraws from the first page; the previous initselect stays in effect.
     * With clearSel false, earlier selections stay highlighted wherever equal tags appear in the
     * new data.
     */
    public void clearAndDraw(ArrayList<TagItem> md, boolean clearSel)
    {
        mData = md;
        curpos = 0;
        if (mData.size() == 0) {
            mData.add(new TagItem().setGroupId(NODATA).setId(NODATA).setLabel("No Tags to display."));
        }
        if (clearSel)
            mSelected.clear();
        // Rows must be emptied before regrouping, since groupTags only appends.
        mGroupedSet.clear();
        groupTags();
        displayCloud();
    }

    /**
     * Same as the other overload, but also replaces the label highlighted on bind; null means only
     * mSelected decides highlighting.
     */
    public void clearAndDraw(ArrayList<TagItem> md, boolean clearSel, String initselect)
    {
        this.initselect = initselect;
        curpos = 0;
        mData = md;
        if (mData.size() == 0) {
            mData.add(new TagItem().setGroupId(NODATA).setId(NODATA).setLabel("No Tags to display."));
        }
        if (clearSel)
            mSelected.clear();
        mGroupedSet.clear();
        groupTags();
        displayCloud();
    }

    /**
     * Each adapter item is one page of up to MAXROW rows.
     */
    private class TagAdapter extends RecyclerView.Adapter<ViewHolder> {
        private int mLastPos;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View v = mActivity.getLayoutInflater().
                    inflate(R.layout.item_taghorizontal, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder vh, int i) {
            // Holders are recycled, so rows from a previous page are removed before refilling.
            vh.row1.removeAllViews();
            vh.row2.removeAllViews();
            vh.row3.removeAllViews();
            // Fixes the page to mMaxWidth, the same width the rows were packed against.
            vh.container.getLayoutParams().width = mMaxWidth;
            vh.container.getLayoutParams().height = (int) mActivity.getResources().getDimension(R.dimen.icon_finalpage1);
            ((LinearLayout) vh.container).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            for (int k = 0; k < MAXROW; k++) {
                // The last page may hold fewer than three rows; its missing slots stay empty.
                if (mGroupedSet.size() <= i * MAXROW + k)
                    continue;
                ArrayList<TagItem> row = mGroupedSet.get(i * MAXROW + k);
                LinearLayout ll;
                if (k == 0)
                    ll = vh.row1;
                else if (k == 1)
                    ll = vh.row2;
                else
                    ll = vh.row3;
                for (TagItem item : row) {
                    View v = mActivity.getLayoutInflater().
                            inflate(R.layout.tagitem, null);
                    TextView tv = (TextView) v.findViewWithTag("tagitem");
                    tv.setText(item.getLabel());
                    // A tag is highlighted if it is selected or if its label matches initselect
                    // ignoring case. tvPrev then points at the newest such view bound, which
                    // single-select clicks treat as the current choice.
                    if (mSelected.contains(item) || (initselect != null && initselect.equalsIgnoreCase(item.getLabel()))) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                            tv.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.tagitemsel));
                        else
                            tv.setBackground(mActivity.getResources().getDrawable(R.drawable.tagitemsel));
                        tv.setTextColor(Color.WHITE);
                        tvPrev = tv;
                    }
                    // The view tag lets onClick recover the TagItem from the clicked view.
                    tv.setTag(item);
                    tv.setOnClickListener(TagCloudHorizontalHelper.this);
                    ll.addView(v);
                    tv.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.scaledblurrentry));
                }
            }
            if (mLastPos < i) {
                mLastPos = i;
            }
        }

        @Override
        public int getItemCount() {
            // Ceiling division of rows by MAXROW: 7 rows give 2 + 1 = 3 pages, and 6 rows give 2.
            int i = mGroupedSet.size() / MAXROW;
            return i + (mGroupedSet.size() % MAXROW == 0 ? 0 : 1);
        }
    }

    /**
     * Holds a page's root view and its three row layouts, looked up by id.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        View container;
        LinearLayout row1, row2, row3;

        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            row1 = (LinearLayout) itemView.findViewById(R.id.row1);
            row2 = (LinearLayout) itemView.findViewById(R.id.row2);
            row3 = (LinearLayout) itemView.findViewById(R.id.row3);
        }
    }

    /**
     * Unhighlights only the view in tvPrev, notifies onDeselect and drops its tag from mSelected.
     * Other entries of mSelected, such as several multi-select choices, are left as they are.
     */
    public void clearSelected() {
        if (tvPrev != null) {
            tvPrev.setTextColor(mActivity.getResources().getColor(R.color.black));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                tvPrev.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.tagitemunsel));
            else
                tvPrev.setBackground(mActivity.getResources().getDrawable(R.drawable.tagitemunsel));
            if (mListener != null)
                mListener.onDeselect((TagItem) tvPrev.getTag());
            mSelected.remove(tvPrev.getTag());
            tvPrev = null;
        }
    }
}
