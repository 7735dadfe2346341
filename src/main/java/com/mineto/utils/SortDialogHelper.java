/*
 * Builds an AlertDialog, once per instance, that offers name and price sorting, each ascending or
 * descending, plus a clear option, and reports the choice through OnSortClick. getDialog inflates
 * the layout, wires every option to this class's onClick, can relabel the price options as
 * distance, and can highlight a starting choice without notifying anyone. changeUI recolors the
 * options, giving the chosen one the accent color and the rest grey, and fires the callback unless
 * told not to. It needs getDialog to have run first, because that is where the option views are
 * looked up.
 */
package com.mineto.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.mineto.R;
import com.mineto.activity.BaseActivity;

import java.util.HashMap;

/**
 * Helper class to show the options for sorting in a dialog.
 */
public class SortDialogHelper implements View.OnClickListener {
    /**
     * Cached after the first successful getDialog call and returned as is afterwards.
     */
    private AlertDialog mDialog;
    /**
     * Must be a BaseActivity by the time getDialog builds the view, since it is cast to one for
     * its layout inflater.
     */
    private Context context;
    private OnSortClick listener;
    private TextView tvName, tvSortClear, tvPrice, tvNameDesc, tvPriceDesc;
    private int nameSort = -1;
    private int priceSort = -1;
    /**
     * Choice highlighted when the dialog is built; NONE highlights nothing.
     */
    private SORT initsort = SORT.NONE;
    /**
     * When true, the two price options are labelled as distance instead.
     */
    private boolean restaurant;

    public SortDialogHelper(Context context, OnSortClick listener) {
        this.context = context;
        this.listener = listener;
    }

    public SortDialogHelper(Context context, OnSortClick listener, boolean restaurants) {
        this.context = context;
        this.restaurant = restaurants;
        this.listener = listener;
    }

    /**
     * Chains to the two-argument constructor, so restaurant stays false in this form.
     */
    public SortDialogHelper(Context context, OnSortClick listener, SORT init) {
        this(context, listener);
        this.initsort = init;

    }

    public AlertDialog getDialog(Context cont) {
        // Later calls return the cached dialog and ignore cont.
        if (mDialog != null)
            return mDialog;
        // The argument only stands in when the constructor got no context; if both are null, null
        // is returned.
        if (context == null) {
            context = cont;
        }
        if (context != null) {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
            View mView = ((BaseActivity) context).getLayoutInflater().inflate(R.layout.part_sort, null);
            tvName = (TextView) mView.findViewById(R.id.sortName);
            tvPrice = (TextView) mView.findViewById(R.id.sortPrice);
            tvNameDesc = (TextView) mView.findViewById(R.id.sortNameDesc);
            tvPriceDesc = (TextView) mView.findViewById(R.id.sortPriceDesc);
            tvSortClear = (TextView) mView.findViewById(R.id.clearSort);
            // Only the labels change; these options still report PRICE_LOC_ASC and PRICE_LOC_DSC.
            if (restaurant) {
                tvPrice.setText("Distance by Asc \u2191");
                tvPriceDesc.setText("Distance by Desc \u2193");
            }
            tvName.setOnClickListener(this);
            tvPrice.setOnClickListener(this);
            tvNameDesc.setOnClickListener(this);
            tvPriceDesc.setOnClickListener(this);
            tvSortClear.setOnClickListener(this);
            mBuilder.setView(mView);
            // Passes true to changeUI so the starting highlight does not fire OnSortClick.
            if (initsort != SORT.NONE) {
                switch (initsort) {
                    case PRICE_LOC_ASC:
                        changeUI(R.id.sortPrice, true);
                        break;
                    case PRICE_LOC_DSC:
                        changeUI(R.id.sortPriceDesc, true);
                        break;
                    case NAME_ASC:
                        changeUI(R.id.sortName, true);
                        break;
                    case NAME_DSC:
                        changeUI(R.id.sortNameDesc, true);
                        break;
                }
            }
            mDialog = mBuilder.create();
            // Transparent window background, so only the inflated layout's own background shows.
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return mDialog;
    }

    @Override
    public void onClick(View v) {
        // Taps go through changeUI with the listener enabled, so every tap recolors the options
        // and reports the choice, even one that repeats the current choice.
        changeUI(v.getId(), false);
    }

    /**
     * Recolors the options by view id and, unless disablelistener is true, reports the matching
     * SORT. For example, id sortPriceDesc turns that option accent, turns the other three grey4
     * and reports PRICE_LOC_DSC. Ids other than the five options change nothing and report
     * nothing.
     */
    public void changeUI(int id, boolean disablelistener) {
        switch (id) {
            case R.id.sortName:
                tvName.setTextColor(context.getResources().getColor(R.color.colorAccent));
                tvNameDesc.setTextColor(context.getResources().getColor(R.color.grey4));
                tvPrice.setTextColor(context.getResources().getColor(R.color.grey4));
                tvPriceDesc.setTextColor(context.getResources().getColor(R.color.grey4));
                if (!disablelistener) {
                    listener.OnSortClick(SORT.NAME_ASC);
                }
                break;
            case R.id.sortNameDesc:
                tvName.setTextColor(context.getResources().getColor(R.color.grey4));
                tvNameDesc.setTextColor(context.getResources().getColor(R.color.colorAccent));
                tvPrice.setTextColor(context.getResources().getColor(R.color.grey4));
                tvPriceDesc.setTextColor(context.getResources().getColor(R.color.grey4));
                if (!disablelistener) {
                    listener.OnSortClick(SORT.NAME_DSC);
                }
                break;
            case R.id.sortPrice:
                tvName.setTextColor(context.getResources().getColor(R.color.grey4));
                tvNameDesc.setTextColor(context.getResources().getColor(R.color.grey4));
                tvPrice.setTextColor(context.getResources().getColor(R.color.colorAccent));
                tvPriceDesc.setTextColor(context.getResources().getColor(R.color.grey4));
                if (!disablelistener) {
                    listener.OnSortClick(SORT.PRICE_LOC_ASC);
                }
                break;
            case R.id.sortPriceDesc:
                tvName.setTextColor(context.getResources().getColor(R.color.grey4));
                tvNameDesc.setTextColor(context.getResources().getColor(R.color.grey4));
                tvPrice.setTextColor(context.getResources().getColor(R.color.grey4));
                tvPriceDesc.setTextColor(context.getResources().getColor(R.color.colorAccent));
                if (!disablelistener) {
                    listener.OnSortClick(SORT.PRICE_LOC_DSC);
                }
                break;
            // Clear turns all four options grey; the clear item itself is never recolored.
            case R.id.clearSort:
                tvName.setTextColor(context.getResources().getColor(R.color.grey4));
                tvNameDesc.setTextColor(context.getResources().getColor(R.color.grey4));
                tvPrice.setTextColor(context.getResources().getColor(R.color.grey4));
                tvPriceDesc.setTextColor(context.getResources().getColor(R.color.grey4));
                if (!disablelistener) {
                    listener.OnSortClick(SORT.NONE);
                }
                break;
        }

        HashMap<String, Object> sortSelect = new HashMap<>();
        sortSelect.put("sortBy", id == R.id.sortName ? "Name Ascending" :
                (id == R.id.sortNameDesc ?
                        "Name Descending" : (id == R.id.sortPrice ?
                        "Price Ascending" : "Price Descending")));
    }


    /**
     * Receives the chosen mode, with NONE for clear.
     */
    public interface OnSortClick {
        void OnSortClick(SORT mode);
    }

    /**
     * The PRICE_LOC values stand for price, or for distance when the dialog is built for
     * restaurants.
     */
    public enum SORT {
        NAME_ASC, NAME_DSC, PRICE_LOC_ASC, PRICE_LOC_DSC, NONE
    }
}
