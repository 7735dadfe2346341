/*
 * Shows the signed-in user's redemption history as a list of cards, each with its own nested list
 * of redeemed items. onCreateView sets up the views and calls requestRedemptions, which reads the
 * stored login details from Paper, fetches a JSON array using the stored token as a header, and
 * maps it with Jackson into RedeemptionNew objects. Those objects feed a RedemptionAdapter. Each
 * outer row builds a RedemptionAdapterItem for that redemption's items and formats its date as an
 * ordinal day plus month, year and time via getDayOfMonthSuffix.
 */
package com.mineto.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.facebook.FacebookSdk;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;
import com.mineto.R;
import com.mineto.model.UserLoginDetails;
import com.mineto.redeem_new.Item;
import com.mineto.redeem_new.RedeemptionNew;
import com.mineto.utils.Utils;

import io.paperdb.Paper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * The view fields below are assigned in onCreateView and used again later from the network
 * callback, so the callback needs the view created by this call.
 */
public class Redemptions extends BaseFragment
{
    private LinearLayout mProgress;
    private RecyclerView recyclerView;
    RedemptionAdapterItem itemAdapter;
    TextView transctionLabel;
    ProgressBar transProgress;
    private List<RedeemptionNew> RedeemList;
    RedemptionAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.redeem_main, container, false);
        // Paper must be initialised before Paper.book() is read in requestRedemptions, which is
        // called at the end of this method.
        Paper.init(getActivity());
        transctionLabel=(TextView)v.findViewById(R.id.transctionLabel);
        transProgress=(ProgressBar)v.findViewById(R.id.transProgress);

        recyclerView=(RecyclerView)v.findViewById(R.id.redeemList);
        // The layout manager is built from the application context returned by FacebookSdk rather
        // than from the activity.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A request is made each time the view is created, so a recreated view fetches the list
        // again.
        requestRedemptions();
        return v;
    }


    public void requestRedemptions()
    {
        // The object stored under "userLoginDetails" must already exist, since getJwt is called on
        // it without a check to fill the X-HIP-KEY header.
        UserLoginDetails userLoginDetails= Paper.book().read("userLoginDetails");
        // When offline, no request is sent and only the network alert from the base class is
        // shown.
        if(Utils.isNetworkAvailable(getActivity())) {

            // The URL joins two string resources; the latitude and longitude headers are sent
            // empty, and the tag lets the networking library find or cancel this request by name.
            AndroidNetworking.get(getString(R.string.url_api) + getString(R.string.redeemList))
                    .addHeaders("X-HIP-KEY", userLoginDetails.getJwt())
                    .addHeaders("X-HIP-LAT", "")
                    .addHeaders("X-HIP-LNG", "")
                    .setTag("PassportListRequest")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONArray(new JSONArrayRequestListener() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.v("response",response.toString()+" skp");

                            ObjectMapper mapper = new ObjectMapper();
                            List<RedeemptionNew> RedeemList= null;
                            try {
                                // The collection type is built through the type factory because
                                // List.class alone loses the element type to erasure, and Jackson
                                // would then produce maps instead of RedeemptionNew objects.
                                RedeemList = mapper.readValue(response.toString(), mapper.getTypeFactory().constructCollectionType(List.class, RedeemptionNew.class));
                                // An empty list shows the empty-state label, but the adapter is
                                // still installed and the progress bar hidden, so the list simply
                                // shows no rows.
                                if(RedeemList.size()==0)
                                {
                                    transctionLabel.setVisibility(View.VISIBLE);

                                }
                                mAdapter = new RedemptionAdapter(RedeemList);
                                recyclerView.setAdapter(mAdapter);
                                transProgress.setVisibility(View.GONE);
                            }
                            catch (IOException e) {
                                // On a mapping failure the stack trace is only printed, no adapter
                                // is set and the progress bar keeps its current visibility.
                                e.printStackTrace();
                               }

                        }

                        @Override
                        public void onError(ANError anError) {
                            // The error path reuses the empty-state label for a server message and
                            // also raises an alert through the base class.
                            transctionLabel.setVisibility(View.VISIBLE);
                            transctionLabel.setText("Can't communicate with server");
                            alert("Server Error");



                        }
                    });

        }
        else{
            alertNetwork();


        }


    }

    /**
     * Outer adapter with one card per redemption; it keeps the list reference it is given and
     * never changes it.
     */
    public class RedemptionAdapter extends RecyclerView.Adapter<RedemptionAdapter.MyViewHolder> {

        private List<RedeemptionNew> RedeemList;

        /**
         * The nested list's layout manager and animator are set once per holder, so a later bind
         * only has to swap in a new item adapter.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView passportName, datetime, outlet, totalQuentity;
            public RecyclerView itemsList;
            public MyViewHolder(View view) {
                super(view);

                passportName = (TextView) view.findViewById(R.id.passportName);
                datetime = (TextView) view.findViewById(R.id.dateTime);
                outlet = (TextView) view.findViewById(R.id.outletName);
                totalQuentity = (TextView) view.findViewById(R.id.totalQuentity);

                itemsList = (RecyclerView) view.findViewById(R.id.itmes);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
                itemsList.setLayoutManager(mLayoutManager);
                itemsList.setItemAnimator(new DefaultItemAnimator());
            }
        }


        public RedemptionAdapter(List<RedeemptionNew> RedeemList) {
            this.RedeemList = RedeemList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.redeem_adapter, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Any exception from a missing passport, location or items is caught here, so one bad
            // record leaves its row partly filled instead of stopping the list.
            try {
                RedeemptionNew redeemption = RedeemList.get(position);
                holder.passportName.setText(redeemption.getPassport().getName());
                try {
                    String date=redeemption.getDate();
                    // The timestamp is expected without a zone, with a literal T between date and
                    // time, and is read in the device's default time zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    Date testDate = null;
                    try {
                        // If parsing fails, testDate stays null, the format call below throws, and
                        // the outer catch shows "-" instead of a date.
                        testDate = sdf.parse(date);
                    }
                    catch (Exception ex) {

                        ex.printStackTrace();
                    }
                    SimpleDateFormat formatter1 = new SimpleDateFormat("MMM yyyy hh:mm a");
                    String monthYearTime = formatter1.format(testDate);

                    // The "d" pattern gives the day without a leading zero, so parseInt yields 1
                    // to 31; for example day 22 gives "22" and the suffix "nd", so the text starts
                    // with "22nd ".
                    SimpleDateFormat formatter = new SimpleDateFormat("d");
                    String day = formatter.format(testDate);
                    holder.datetime.setText(day +getDayOfMonthSuffix(Integer.parseInt(day))+ " " + monthYearTime);
                }
                catch (Exception e) {

                    e.printStackTrace();
                    holder.datetime.setText("-");
                }
                // The locality is added in parentheses only when present, giving "Name
                // (Locality)"; otherwise just the name is shown.
                if (redeemption.getLocation().getLocality() != null)
                    holder.outlet.setText(redeemption.getLocation().getName() + " (" + redeemption.getLocation().getLocality() + ")");
                else
                    holder.outlet.setText(redeemption.getLocation().getName());
                // The quantity is concatenated to an empty string because setText with an int
                // would treat the number as a string resource id.
                holder.totalQuentity.setText("" + redeemption.getTotalquantity());
                // A new item adapter is built per bind. The itemAdapter field only keeps the most
                // recently bound one.
                itemAdapter= new RedemptionAdapterItem(RedeemList.get(position).getItems());
                holder.itemsList.setAdapter(itemAdapter);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return RedeemList.size();
        }
    }


    /**
     * Inner adapter for one redemption's items, with one row per item showing its name and
     * quantity.
     */
    public class RedemptionAdapterItem extends RecyclerView.Adapter<RedemptionAdapterItem.MyViewHolder> {
        private List<Item> items;
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView item, quentity_;

            public MyViewHolder(View view) {
                super(view);
                item = (TextView) view.findViewById(R.id.item);
                quentity_ = (TextView) view.findViewById(R.id.quentity_);

            }
        }

        public RedemptionAdapterItem(List<Item> items) {
            this.items = items;
        }

        @Override
        public RedemptionAdapterItem.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.redeem_adapter_items, parent, false);
            return new RedemptionAdapterItem.MyViewHolder(itemView);
        }
        @Override
        public void onBindViewHolder(RedemptionAdapterItem.MyViewHolder holder, int position) {
            try {

                holder.item.setText(items.get(position).getName());
                // The same empty-string concatenation keeps setText from reading the quantity as a
                // resource id.
                holder.quentity_.setText("" + items.get(position).getQuantity());

            }
            catch (Exception e){
                e.printStackTrace();
            }

        }
        @Override
        public int getItemCount() {
            // The items list must be non-null, because its size is read directly here.
            return items.size();
        }
    }
    /**
     * Returns the English ordinal suffix for a day of the month; values outside 1 to 31 make
     * Preconditions throw IllegalArgumentException.
     */
    String getDayOfMonthSuffix(final int n) {
        Preconditions.checkArgument(n >= 1 && n <= 31, "illegal day of month: " + n);
        // Days 11 to 13 end in 1, 2 or 3 but take "th", so they are handled before the last-digit
        // switch; for example 12 gives "th", 22 gives "nd" and 31 gives "st".
        if (n >= 11 && n <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:  return "st";
            case 2:  return "nd";
            case 3:  return "rd";
            default: return "th";
        }
    }




}
