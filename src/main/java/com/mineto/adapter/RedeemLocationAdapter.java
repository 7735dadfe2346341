/*
 * Lists the redeem locations of one Passport, nearest first, relative to the given current
 * coordinates. The constructor stores each location's distance and sorts the passport's own
 * location list in place by it, so the position lookups in onBindViewHolder, in the directions
 * handler and in the caller's listener all use that sorted order. Each row shows name, locality
 * and distance in km. It also shows either a "CHECKED IN" label or a directions link, depending on
 * a position saved in Paper storage under "checkinLocationPosition".
 */
package com.mineto.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mineto.R;
import com.mineto.model.Location;
import com.mineto.model.Passport;

import im.delight.android.location.SimpleLocation;

import io.paperdb.Paper;

import java.util.Collections;
import java.util.Comparator;

public class RedeemLocationAdapter extends RecyclerView.Adapter<RedeemLocationAdapter.RedeemHolder> {

    private final Passport passport;
    private final View.OnClickListener onClickListener;
    private final Context context;
    Double currentLat = null;
    Double currentLang = null;

    public RedeemLocationAdapter(Passport passport, Context context, View.OnClickListener onClickListener, Double currentLat, Double currentLang) {
        // Paper has to be initialised with a context before Paper.book() is read in
        // onBindViewHolder.
        Paper.init(context);
        this.passport = passport;
        this.onClickListener = onClickListener;
        this.context = context;
        this.currentLat = currentLat;
        this.currentLang = currentLang;
        // If either current coordinate is null, unboxing it for calculateDistance throws. The
        // catch then stops the loop with the remaining distances left as they were.
        try {
            for (int i = 0; i < passport.getLocations().size(); i++) {
                passport.getLocations().get(i).setDistance(Double.parseDouble(String.valueOf(SimpleLocation.calculateDistance(currentLat, currentLang, passport.getLocations().get(i).getLat(), passport.getLocations().get(i).getLng()))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Sorts ascending by distance, and this reorders the list inside the passport itself,
            // so the caller's copy of the passport sees the same order.
            Collections.sort(passport.getLocations(), new Comparator<Location>() {
                @Override
                public int compare(Location lhs, Location rhs) {
                    return lhs.getDistance().compareTo(rhs.getDistance());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RedeemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.location_item, null, false);
        return new RedeemHolder(v);
    }

    @Override
    public void onBindViewHolder(RedeemHolder holder, final int position) {
        holder.tvVendorName.setText(passport.getLocations().get(position).getName());
        holder.tvVendorLocation.setText(passport.getLocations().get(position).getLocality());
        // The distance is recomputed here, not read from getDistance. The metres returned by
        // calculateDistance are divided by 1000 and shown with two decimals, so 1534.7 becomes
        // "1.53 km".
        holder.tvVendorLDistance.setText(String.format("%.2f", Double.parseDouble(String.valueOf(SimpleLocation.calculateDistance(currentLat, currentLang, passport.getLocations().get(position).getLat(), passport.getLocations().get(position).getLng()))) / 1000).concat(" km"));
        Log.v("skpLocation", currentLat + "-" + currentLang + "-" + passport.getLocations().get(position).getLat() + "-" + passport.getLocations().get(position).getLng());
        // The default 1000 stands for "no check-in stored". A row shows "CHECKED IN" only when the
        // stored value equals its position; with 2 stored, only row 2 does.
        if (!Paper.book().read("checkinLocationPosition", 1000).equals(1000) && (Paper.book().read("checkinLocationPosition", 1000).equals(position))) {
            holder.getDirection.setVisibility(View.GONE);
            holder.tvCheckin.setVisibility(View.VISIBLE);
            holder.tvCheckin.setText("CHECKED IN");

        } else {
            holder.tvCheckin.setVisibility(View.GONE);
            holder.getDirection.setVisibility(View.VISIBLE);
            holder.tvVendorLDistance.setGravity(Gravity.CENTER_VERTICAL);
            holder.tvVendorLDistance.setPadding(0, 0, 0, 0);
        }

        // The position is captured when the row is bound. The click builds a maps link of the form
        // "q=loc:lat,lng (name)" and opens it with ACTION_VIEW, so any app that handles the link
        // can show the place.
        holder.getDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double lat = passport.getLocations().get(position).getLat();
                double lng = passport.getLocations().get(position).getLng();
                String geoUri = "http://maps.google.com/maps?q=loc:"
                        + lat + "," + lng + " ("
                        + passport.getLocations().get(position).getName() + ")";
                Uri uri = Uri.parse(geoUri);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });

        // The container tag carries the position in the sorted list, and the caller's listener
        // must resolve it against this same passport's locations.
        holder.container.setOnClickListener(onClickListener);

        holder.container.setTag(position);

    }

    @Override
    public int getItemCount() {
        return passport.getLocations().size();
    }

    /**
     * Holds the row's views, looked up once per inflated row.
     */
    public class RedeemHolder extends RecyclerView.ViewHolder {
        private final View container;
        protected TextView getDirection;
        protected TextView tvVendorName;
        protected TextView tvVendorLocation;
        private final TextView tvVendorLDistance;
        protected TextView tvCheckin;

        public RedeemHolder(View itemView) {
            super(itemView);
            container = itemView;
            getDirection = (TextView) itemView.findViewById(R.id.getDirection);
            tvVendorName = (TextView) itemView.findViewById(R.id.tv_vendor_name);
            tvVendorLocation = (TextView) itemView.findViewById(R.id.tv_vendor_location);
            tvVendorLDistance = (TextView) itemView.findViewById(R.id.tv_vendor_distance);
            tvCheckin = (TextView) itemView.findViewById(R.id.tv_checked_in);
        }
    }
}
