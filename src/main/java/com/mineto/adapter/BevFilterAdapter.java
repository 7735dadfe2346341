/*
 * A RecyclerView adapter that lists filter choices and lets only one of them carry a tick at a
 * time. onBindViewHolder fills each row from its FilterBean, stores the bean as the row's tag and
 * routes row clicks to the adapter's own onClick. onClick clears the previous tick and flag, ticks
 * the clicked row and then forwards the click to the outer listener. mLast and mLastClick carry
 * the current selection from one call to the next, and initbean can preselect a row the first time
 * it is bound.
 */
package com.mineto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mineto.R;
import com.mineto.model.FilterBean;

import java.util.ArrayList;

public class BevFilterAdapter extends RecyclerView.Adapter<BevFilterAdapter.FilterHolder> implements View.OnClickListener{

    Context context;
    ArrayList<FilterBean> items;
    LayoutInflater inflater;
    View.OnClickListener listener;
    /**
     * Bean checked most recently; the next click unchecks it. It stays null until a click or an
     * initbean match.
     */
    FilterBean mLast;
    /**
     * Selection to restore when rows are first bound. Only the second constructor sets it, and it
     * is cleared after its first match.
     */
    FilterBean initbean;
    /**
     * Tick image of the row checked most recently; the next click clears its drawable.
     */
    ImageView mLastClick;

    public BevFilterAdapter(ArrayList<FilterBean> items, Context context, LayoutInflater inflater, View.OnClickListener listener){
        this.context=context;
        this.items=items;
        this.inflater=inflater;
        this.listener=listener;
    }

    public BevFilterAdapter(ArrayList<FilterBean> items, Context context, LayoutInflater inflater, View.OnClickListener listener,FilterBean initbean){
        this(items,context,inflater,listener);
       this.initbean=initbean;
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout's own params are kept.
        View v=inflater.inflate(R.layout.item_filter,parent,false);
        return new FilterHolder(v);
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, int position) {
        FilterBean fb=items.get(position);
        // Preselects the first bean whose title and filter key both match initbean, and records it
        // as the last checked so the next click unticks it. Clearing initbean afterwards keeps a
        // later bean with the same pair from also being checked on a rebind.
        if(initbean!=null && fb.getTitle().equals(initbean.getTitle()) && fb.getFilterKey().equals(initbean.getFilterKey()))
        {
            fb.setChecked(true);
            mLast=fb;
            mLastClick=holder.imCheck;
            initbean=null;

        }
        Log.v("position_skp",position+" "+fb.getTitle());
        holder.tvName.setText(fb.getTitle());
        holder.tvCount.setText(fb.getCount());
        // A null drawable clears the tick, so a recycled holder that showed another checked bean
        // is reset.
        holder.imCheck.setImageDrawable(fb.isChecked()?context.getResources().getDrawable(R.drawable.check):null);
        // The tag lets onClick, and the outer listener, get the bean back from the clicked view.
        holder.container.setTag(fb);
        // The adapter listens first so it can move the tick before the outer listener runs.
        holder.container.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        if(mLastClick!=null)
            mLastClick.setImageDrawable(null);
        if(mLast!=null){
            mLast.setChecked(false);
        }
        // tickImage inside the clicked row is the same view the holder cached as imCheck.
        ImageView iv=(ImageView) v.findViewById(R.id.tickImage);
        iv.setImageResource(R.drawable.check);
        mLastClick=iv;
        FilterBean fb=(FilterBean)v.getTag();
        fb.setChecked(true);
        mLast=fb;
        // The listener is called after the state changes, so the bean in v's tag is already
        // checked when it runs.
        listener.onClick(v);

    }



    public class FilterHolder extends RecyclerView.ViewHolder{

        protected View container;
        protected TextView tvName;
        protected ImageView imCheck;
        protected TextView tvCount;


        public FilterHolder(View itemView) {
            super(itemView);
            container=itemView;
            tvName=(TextView)itemView.findViewById(R.id.filText);
            imCheck=(ImageView)itemView.findViewById(R.id.tickImage);
            tvCount=(TextView)itemView.findViewById(R.id.filCountText);

        }
    }

    /**
     * Only the list reference and the display change; mLast and mLastClick are kept, so the next
     * click still unticks the earlier selection.
     */
    public void resetAndDraw(ArrayList<FilterBean> fbs){
        items=fbs;
        notifyDataSetChanged();
    }
}
