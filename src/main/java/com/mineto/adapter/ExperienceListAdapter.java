/*
 * A RecyclerView adapter for restaurant rows, with an optional blank spacer row at the top. A
 * positive dummyHeight turns the spacer on: position 0 becomes an empty view of that height, and
 * every restaurant moves down one position. Each row shows name, cuisine, location and distance,
 * and taps go to the given listener with the RestaurantBean as the view's tag.
 */
package com.mineto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mineto.R;
import com.mineto.model.RestaurantBean;

import java.util.ArrayList;

public class ExperienceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    Context context;
    ArrayList<RestaurantBean> items;
    LayoutInflater inflater;
    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder.
     */
    private int ITEM_NORMAL =1, ITEM_DUMMY=2;
    View.OnClickListener listener;
    /**
     * Spacer height in pixels; 0, as left by the first constructor, means no spacer row.
     */
    int dummyHeight;

    /**
     * The caller supplies the inflater; no spacer is added.
     */
    public ExperienceListAdapter(ArrayList<RestaurantBean> items, Context context, LayoutInflater inflater, View.OnClickListener listener){
        this.context=context;
        this.items=items;
        this.inflater=inflater;
        this.listener=listener;
    }

    /**
     * Builds its own inflater from the context; a positive height adds the spacer row.
     */
    public ExperienceListAdapter(ArrayList<RestaurantBean> items, Context context, View.OnClickListener listener,int height){
        this.context=context;
        this.items=items;
        this.listener=listener;
        dummyHeight=height;
        inflater=LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if(viewType==ITEM_DUMMY){
            // The spacer is a plain View built in code, with full width and dummyHeight pixels of
            // height. RecyclerView.LayoutParams are used because a RecyclerView hosts it.
            View mDummyView=new View(context);
            RecyclerView.LayoutParams lp=new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dummyHeight);
            mDummyView.setLayoutParams(lp);
            holder=new DummyViewHolder(mDummyView);
        }else {
            View v = inflater.inflate(R.layout.item_experience, parent, false);
            holder = new RestaurantHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hold, int position) {
        // Only normal rows are bound; the spacer has no data.
        if(getItemViewType(position)==ITEM_NORMAL) {
            RestaurantHolder holder = (RestaurantHolder) hold;
            // With a spacer, position 1 reads items[0]; without one, positions map directly.
            position=dummyHeight>0?position-1:position;
            RestaurantBean rb = items.get(position);
            holder.tvName.setText(rb.getName());

            holder.tvCuisine.setText(rb.getCuisine());
            holder.tvLocation.setText(rb.getLocation());
            // " km" is added only to a non-blank distance: "2.5" becomes "2.5 km", while null or "
            // " shows empty.
            holder.tvDist.setText(rb.getDistance()!=null && rb.getDistance().trim().length()>0?rb.getDistance()+" km":"");

            holder.container.setTag(rb);
            holder.container.setOnClickListener(listener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The spacer exists only at position 0 and only when dummyHeight is positive.
        return dummyHeight>0?(position==0?ITEM_DUMMY:ITEM_NORMAL):ITEM_NORMAL;
    }

    @Override
    public int getItemCount() {
        // The count includes the spacer, so 4 restaurants with a spacer give 5 positions.
        return dummyHeight>0?items.size()+1:items.size();
    }

    static class DummyViewHolder extends RecyclerView.ViewHolder {
        public DummyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Caches a row's subviews so binding does not repeat the lookups.
     */
    public class RestaurantHolder extends RecyclerView.ViewHolder{

        protected View container;
        protected TextView tvName;
        protected TextView tvCuisine;
        protected TextView tvLocation;
        protected TextView tvDist;
        protected View sep;

        public RestaurantHolder(View itemView) {
            super(itemView);
            container=itemView;
            tvName=(TextView)itemView.findViewById(R.id.resName);
            tvCuisine=(TextView)itemView.findViewById(R.id.resCuisine);
            tvLocation=(TextView)itemView.findViewById(R.id.resLoc);
            tvDist=(TextView)itemView.findViewById(R.id.resDistance);
            sep=itemView.findViewById(R.id.sepOr);

        }
    }
}
