/*
 * Shows a list of locations, each row with its name, address, brand names and timing, and filters
 * them by typed text. filterList keeps the list given at construction as the source for every
 * filter, while locationList holds what is currently displayed; publishResults swaps in the
 * matches and redraws.
 */
package com.mineto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.mineto.R;
import com.mineto.model.Location;

import java.util.ArrayList;
import java.util.List;

public class LocationListAdapter extends RecyclerView.Adapter<LocationListAdapter.LocationList> {

    private List<Location> locationList;
    private List<Location> filterList;
    Context context;
    private ItemFilter mFilter = new ItemFilter();

    public LocationListAdapter(List<Location> locationList,Context context) {
        this.locationList = locationList;
        this.filterList = locationList;
        this.context = context;
    }

    @Override
    public LocationList onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.locationlistadapter, parent, false);

        return new LocationList(itemView);
    }

    /**
     * Any exception while binding is logged and swallowed, so a row keeps only the fields set
     * before the failure, e.g. name and address but not brands or timing.
     */
    @Override
    public void onBindViewHolder(LocationList holder, int position) {
        try {
            holder.outlet.setText(locationList.get(position).getName());
            holder.address.setText(locationList.get(position).getAddress());

            List<String> brandAVailable = new ArrayList<String>();
            for (int i = 0; i < locationList.get(position).getItems().size(); i++) {
                brandAVailable.add(locationList.get(position).getItems().get(i).getName());
            }

            // Item names are joined with commas: items A and B give "Available Brands:\nA, B".
            holder.beverageAvailable.setText("Available Brands:\n"+TextUtils.join(", ", brandAVailable));
            holder.time.setText(locationList.get(position).getTiming());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return locationList.size();
    }

    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {

        /**
         * Matches case-insensitively when the text occurs in the locality, address or name; an
         * empty string matches every location, since contains("") is true.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Searches the full list each time, so a shorter query after a longer one can bring
            // back locations the earlier filter hid.
            final List<Location> list = filterList;

            int count = list.size();
            final ArrayList<Location> nlist = new ArrayList<Location>(count);

            Location location;

            for (int i = 0; i < count; i++) {
                location = list.get(i);
                if (location.getLocality().toLowerCase().contains(filterString) || location.getAddress().toLowerCase().contains(filterString) || location.getName().toLowerCase().contains(filterString)) {
                    nlist.add(location);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list with the new matches; filterList is left unchanged.
            locationList = (ArrayList<Location>) results.values;
            notifyDataSetChanged();
        }

    }

    public class LocationList extends RecyclerView.ViewHolder {

        public TextView outlet, address, beverageAvailable,time;

        public LocationList(View view) {
            super(view);
            outlet = (TextView) view.findViewById(R.id.outlet);
            address = (TextView) view.findViewById(R.id.address);
            beverageAvailable = (TextView) view.findViewById(R.id.beverageAvailable);
            time = (TextView) view.findViewById(R.id.time);
        }
    }

}
