/*
 * Lays out a list of tags as a word cloud inside a ListView and tracks which of them the user has
 * picked. At construction the labels are measured and packed greedily into rows that fit a maximum
 * width, and each row becomes one list item built by the inner adapter. Clicks come back to the
 * helper. It either toggles a tag in a set of selections or, in single-select mode, restores the
 * previously picked view before marking the new one, and it tells the listener of each select and
 * deselect. The adapter and the click handler share the selection set and the last picked view, so
 * a rebuilt row still shows its selected style-0 tags as picked.
 */
package com.mineto.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mineto.R;
import com.mineto.model.TagItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Serves as the click listener for every tag view the adapter builds, unless clicks are disabled.
 */
public class TagCloudHelper implements View.OnClickListener{
    private final ListView mList;
    /**
     * Row width limit, compared against measured view widths in pixels; a row closes once adding
     * the next tag would reach it.
     */
    private final int mMaxWidth;
    private Activity mActivity;
    private ArrayList<TagItem> mData;
    /**
     * Id and group id of the placeholder tag added when the data is empty; clicks on a tag with
     * this id are ignored.
     */
    private final String NODATA="HIPCASKNODATA";
    private TagItemListener mListener;
    /**
     * Tags currently selected, shared with the adapter so rebuilt rows can show them; membership
     * follows TagItem's equals and hashCode.
     */
    private HashSet<TagItem> mSelected = new HashSet<>();
    /**
     * View of the last single-select pick, restored to its normal look on the next pick or by
     * clearSelected; tagprev is the item last clicked, whose style drives that restore.
     */
    private TextView tvPrev;

    /**
     * One entry per list row, each holding the tags packed into that row in data order; filled by
     * groupTags before the adapter is created.
     */
    private ArrayList<ArrayList<TagItem>> mGroupedSet=new ArrayList<ArrayList<TagItem>>();

    private boolean singleSelect;
    private TagItem tagprev;
    private boolean unselectImmediate;
     /**
      * Backgrounds for styles 1 to 4, indexed by style minus one; style 0 uses the unselected
      * drawable instead, so style must stay within 0 to 4.
      */
     int[] drawables={R.drawable.tagtype1,R.drawable.tagtype2,R.drawable.tagitemsel,R.drawable.tagitemunsel};
    private boolean disableClick;
    /**
     * Text colors for styles 1 to 4, indexed like drawables and filled in the constructors from
     * white and the theme's primary color.
     */
    int[] color;
    private String initselect;

    public boolean isUnselectImmediate() {
        return unselectImmediate;
    }

    public void setUnselectImmediate(boolean unselectImmediate) {
        this.unselectImmediate = unselectImmediate;
    }
    /**
     * Click-enabled constructor that picks single- or multi-select; rows must be packed by
     * groupTags before displayCloud hands them to the adapter.
     */
    public TagCloudHelper(ListView lv, int maxw, ArrayList<TagItem> data, Activity activity, TagItemListener listener, boolean singleSelect) {
        mList=lv;
        mMaxWidth=maxw;
        this.mData=data;
        mActivity=activity;
        color=new int[] {Color.WHITE,mActivity.getResources().getColor(R.color.colorPrimary),Color.WHITE,mActivity.getResources().getColor(R.color.colorPrimary)};
        this.mListener=listener;
        this.singleSelect=singleSelect;

        // An empty list gets one placeholder tag so the cloud shows a message instead of nothing;
        // the placeholder goes into the caller's own list.
        if(mData.size()==0){
            mData.add(new TagItem().setGroupId(NODATA).setId(NODATA).setLabel("No Tags to display."));
        }
        groupTags();
        displayCloud();
    }
    /**
     * Constructor that can turn clicks off; singleSelect stays false, so any enabled clicks toggle
     * tags in multi-select mode.
     */
    public TagCloudHelper(ListView lv, int maxw, ArrayList<TagItem> data, Activity activity,boolean disableClick,TagItemListener listener) {
        mList = lv;
        mMaxWidth = maxw;
        this.mData = data;
        mActivity = activity;
        color=new int[] {Color.WHITE,mActivity.getResources().getColor(R.color.colorPrimary),Color.WHITE,mActivity.getResources().getColor(R.color.colorPrimary)};
        this.mListener = listener;
        this.disableClick=disableClick;

        if (mData.size() == 0) {
            mData.add(new TagItem().setGroupId(NODATA).setId(NODATA).setLabel("No Tags to display."));
        }
        groupTags();
        displayCloud();
    }

    // Measures every tag label and packs consecutive tags into rows narrower than mMaxWidth.
    private void groupTags() {
        LayoutInflater inflator=mActivity.getLayoutInflater();
        List<Integer> listWidth = new ArrayList();
        List<Integer> listSizes = new ArrayList<>();
        LinearLayout ll=new LinearLayout(mActivity);

        // An UNSPECIFIED spec lets the layout measure at the label's natural width, with no parent
        // limit.
        int MeasureSpecWH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // One tag view is inflated and reused for every label, so measuring costs a single
        // inflation; wrapping it in a LinearLayout makes the measured width include the view's
        // layout margins.
        View v1= inflator.inflate(R.layout.tagitem, null);
        TextView tv=(TextView) v1.findViewWithTag("tagitem");
        ll.addView(v1);

        for (int i = 0; i < mData.size(); i++) {
            tv.setText(mData.get(i).getLabel());
            ll.measure(MeasureSpecWH,MeasureSpecWH);
            listWidth.add(ll.getMeasuredWidth());
        }

        // Each pass starts a row with tag i and adds following tags while the running width stays
        // below mMaxWidth, advancing i past each one taken. With mMaxWidth 100 and widths 40, 50,
        // 30, the first row gets 40 and 50 (sum 90). Adding 30 would make 120, so the loop breaks
        // and the next row starts with the 30 tag.
        for (int i = 0; i < listWidth.size(); i++) {
            int curwidth = listWidth.get(i);
            ArrayList<TagItem> al = new ArrayList<>();
            al.add(mData.get(i));
            mGroupedSet.add(al);
            listSizes.add(1);
            for (int j = i + 1; j < listWidth.size(); j++) {
                // True only on the first inner pass, for a tag as wide as the limit or wider,
                // which then sits alone in its row.
                if (curwidth >= mMaxWidth) {
                    break;
                } else {
                    curwidth += listWidth.get(j);
                    if (curwidth < mMaxWidth) {
                        // Advancing i keeps a tag already placed in this row from also starting a
                        // row of its own.
                        i++;
                        al.add(mData.get(j));
                    } else {
                        break;
                    }

                }
            }
        }

    }

    private void displayCloud() {
        // Each grouped row is one list item, built by TagAdapter.getView.
        mAdapter=new TagAdapter(mActivity, R.layout.tagitem, mGroupedSet);
        mList.setAdapter(mAdapter);
    }
    private TagAdapter mAdapter;
    @Override
    public void onClick(View view) {
        // The adapter stores each tag's item on its view, so the clicked item comes back here
        // without a lookup.
        final TagItem selTag= (TagItem) view.getTag();

        if(!selTag.getId().equals(NODATA)) {
            // Multi-select: a click toggles the tag in mSelected and swaps the view between the
            // selected and unselected drawables.
            if (!singleSelect) {
                if (mSelected.contains(selTag)) {
                    mSelected.remove(selTag);
                    ((TextView) view).setTextColor(mActivity.getResources().getColor(R.color.black));
                    // setBackground exists only from Jelly Bean on, so older releases fall back to
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        ((TextView) view).setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.tagitemunsel));
                    } else {
                        ((TextView) view).setBackground(mActivity.getResources().getDrawable(R.drawable.tagitemunsel));
                    }
                    if (mListener != null)
                        mListener.onDeselect(selTag);
                } else {
                    mSelected.add(selTag);
                    ((TextView) view).setTextColor(Color.WHITE);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        ((TextView) view).setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.tagitemsel));
                    } else {
                        ((TextView) view).setBackground(mActivity.getResources().getDrawable(R.drawable.tagitemsel));
                    }
                    if (mListener != null)
                        mListener.onSelect(selTag);
                }
            } else {
                // Single-select: the previous pick's view is restored to its style's look, gets
                // onDeselect and leaves mSelected before the new tag is added. Clicking the same
                // tag again therefore gives onDeselect and then onSelect for it.
                if (tvPrev != null) {
                    // Style 0 restores black text; other styles take their color from color[style
                    // - 1].
                    tvPrev.setTextColor(tagprev.getStyle() == 0?Color.BLACK:color[tagprev.getStyle() - 1]);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        tvPrev.setBackgroundDrawable(mActivity.getResources().getDrawable(tagprev.getStyle()==0?R.drawable.tagitemunsel:drawables[tagprev.getStyle()-1]));
                    } else {
                        tvPrev.setBackground(mActivity.getResources().getDrawable(tagprev.getStyle()==0?R.drawable.tagitemunsel:drawables[tagprev.getStyle()-1]));
                    }
                    if (mListener != null)
                        mListener.onDeselect(((TagItem) tvPrev.getTag()));

                    mSelected.remove(tvPrev.getTag());
                }
                mSelected.add(selTag);

                ((TextView) view).setTextColor(Color.WHITE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    ((TextView) view).setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.tagitemsel));
                } else {
                    ((TextView) view).setBackground(mActivity.getResources().getDrawable(R.drawable.tagitemsel));
                }
                if(mListener!=null)
                    mListener.onSelect(selTag);

                // Remembered so the next pick or clearSelected can restore this view.
                tvPrev = (TextView) view;
                // After 200 ms the clicked tag reverts to its unselected look, onDeselect fires and
                // tvPrev is cleared, so a click acts like a momentary press. The task keeps its own
                // view and tag, since a second click within 200 ms moves tvPrev and tagprev on. The
                // check on the activity skips the revert once it is finishing.
                if (unselectImmediate) {
                    final TextView tvSel = tvPrev;
                    tvSel.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (mActivity != null && !mActivity.isFinishing()) {
                                tvSel.setTextColor(selTag.getStyle()==0?Color.BLACK:color[selTag.getStyle() - 1]);
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    tvSel.setBackgroundDrawable(mActivity.getResources().getDrawable(selTag.getStyle()==0?R.drawable.tagitemunsel:drawables[selTag.getStyle()-1]));
                                } else {
                                    tvSel.setBackground(mActivity.getResources().getDrawable(selTag.getStyle()==0?R.drawable.tagitemunsel:drawables[selTag.getStyle()-1]));
                                }
                                if(mListener!=null)
                                    mListener.onDeselect(((TagItem) tvSel.getTag()));

                                mSelected.remove(tvSel.getTag());
                                tvPrev = null;
                            }

                        }
                    },200);
                }
            }
            // Set after both branches so the next single-select click knows which style to restore
            // the previous view to.
            tagprev = selTag;
        }
    }
    /**
     * Acts only on the view held in tvPrev, so it undoes the single-select pick with onDeselect;
     * any other entries in mSelected stay.
     */
    public void clearSelected(){
        if (tvPrev != null) {
            tvPrev.setTextColor(tagprev.getStyle()==0?Color.BLACK:color[tagprev.getStyle() - 1]);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                (tvPrev).setBackgroundDrawable(mActivity.getResources().getDrawable(tagprev.getStyle() == 0 ? R.drawable.tagitemunsel : drawables[tagprev.getStyle() - 1]));
            } else {
                (tvPrev).setBackground(mActivity.getResources().getDrawable(tagprev.getStyle() == 0 ? R.drawable.tagitemunsel : drawables[tagprev.getStyle() - 1]));
            }
            if(mListener!=null)
                mListener.onDeselect(((TagItem) tvPrev.getTag()));

            mSelected.remove(tvPrev.getTag());
        }
    }
    /**
     * Called on the UI thread from clicks and the delayed revert; when a single-select pick
     * replaces another, onDeselect comes before onSelect.
     */
    public interface TagItemListener{
         void onDeselect(TagItem tag);
         void onSelect(TagItem tag);
    }

    /**
     * Builds each list row from a fresh LinearLayout of tag views; convertView is not reused, so
     * every call inflates one view per tag.
     */
    private class TagAdapter extends ArrayAdapter<ArrayList<TagItem>> {
        int mLastPos=-1;
        int k=0;
        LayoutInflater inflator=mActivity.getLayoutInflater();
        public TagAdapter(final Context context, final int resource, final List<ArrayList<TagItem>> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            LinearLayout ll=new LinearLayout(mActivity);
            ll.setGravity(Gravity.CENTER_HORIZONTAL);
            ArrayList<TagItem> row= getItem(position);
            for(TagItem item:row) {
                    View v = inflator.inflate(R.layout.tagitem, null);
                    TextView tv = (TextView) v.findViewWithTag("tagitem");
                    tv.setText(item.getLabel());

                // Style 0 gets the unselected background and keeps the layout's text color; styles
                // 1 to 4 take drawables and color at style minus one.
                if(item.getStyle()==0){
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        tv.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.tagitemunsel));
                    }else{
                        tv.setBackground(mActivity.getResources().getDrawable(R.drawable.tagitemunsel));
                    }
                }else {
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    tv.setBackgroundDrawable(mActivity.getResources().getDrawable(drawables[item.getStyle()-1]));
                    }else {
                        tv.setBackground(mActivity.getResources().getDrawable(drawables[item.getStyle() - 1]));
                    }
                    tv.setTextColor(color[item.getStyle()-1]);
                }
                // Only style-0 tags are redrawn as selected; the rebuilt view becomes tvPrev so a
                // later single-select pick restores this view rather than one the list discarded.
                if (mSelected.contains(item)) {
                    if(item.getStyle()==0){
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            tv.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.tagitemsel));
                        }else {
                            tv.setBackground(mActivity.getResources().getDrawable(R.drawable.tagitemsel));                            }
                        tv.setTextColor(Color.WHITE);
                        tvPrev=tv;
                    }

                }
                // The item stored here is what onClick reads back from the view.
                tv.setTag(item);
                if(!disableClick) {
                    tv.setOnClickListener(TagCloudHelper.this);
                }
                ll.addView(v);
                // The entry animation plays each time the row is built, including when it scrolls
                // back into view.
                tv.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.scaledblurrentry));
            }
            if(mLastPos<position) {
                mLastPos = position;
            }
            return ll;
        }
        private class ViewHolder{
            TextView tv;
        }
    }

}
