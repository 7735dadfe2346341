/*
 * Shows the details of one passport as a scrolling list. onCreateView loads the cached
 * PassportDetails from Paper under "passportDetails". It picks the passport at the "position"
 * argument and binds it to the inner PassportAdapter. Row 0 is a header with the image,
 * description, validity text and buy, gift or redeem buttons; which buttons appear depends on
 * canbuy, cangift, purchased, redeemsLeft, type and whether the end date has passed. Every later
 * row shows one detail entry, and row 1 also shows a static map of the passport's locations. Click
 * handlers pass the same position to BuyPassport, RedeemLocationFragment, LocationList or
 * MapActivity so those screens can find the same passport again.
 */
package com.mineto.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.mineto.R;
import com.mineto.activity.Home_page;
import com.mineto.activity.LocationList;
import com.mineto.activity.MapActivity;
import com.mineto.model.Passport;
import com.mineto.model.PassportDetails;
import com.mineto.utils.ExpandableTextView;
import com.mineto.utils.Utils;
import com.squareup.picasso.Picasso;

import io.paperdb.Paper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Passport_Details_Fragment extends BaseFragment {
    ListView passportDetailsList;
    /**
     * Index into getPassports() of the passport on screen, read from the arguments in
     * onCreateView. Every click handler forwards it, in bundles and intents, so the next screen
     * can look up the same passport.
     */
    int position = 0;
    boolean flag = false;

    /**
     * Builds the list from the cached data on each view creation. No network call is made here;
     * the adapter holds the chosen Passport for the life of this view.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.passport_details_fragment, container, false);
        // Paper must be initialised with a context before Paper.book() is read, so this call stays
        // ahead of the read below.
        Paper.init(getActivity());
        PassportDetails passportDetails = Paper.book().read("passportDetails");

        passportDetailsList = (ListView) rootView.findViewById(R.id.passportDetailsList);

        // With no arguments, or no "position" key, the first passport (index 0) is shown.
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("position", 0);
        }

        // The adapter receives a single Passport, not the whole PassportDetails, so all rows
        // describe that one passport.
        final PassportAdapter passportAdapter = new PassportAdapter(getActivity(), passportDetails.getPassports().get(position));
        passportDetailsList.setAdapter(passportAdapter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The scroll moves the list 280 pixels over 500 ms, and starts 200 ms after creation.
            // It runs once per onCreateView, and the inner version check repeats the outer one.
            new Handler().postDelayed(new Runnable() {     //short delay so the list is laid out before scrolling
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        passportDetailsList.smoothScrollBy(280, 500);
                    }
                }
            }, 200);

        }
        return rootView;

    }

    @Override
    public void onBackPressed() {
        // Calls the base class only when this fragment manager's back stack is empty; with any
        // entries on the stack this method does nothing itself.
        int count = getFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            super.onBackPressed();
        }

    }

    /**
     * Returns true only when today is strictly after the given end date. Both strings are parsed
     * with "yyyy-MM-dd", and DateFormat.parse reads only a leading match, so an end date with a
     * time part is compared by its date alone. The same day therefore counts as not expired, and a
     * ParseException also yields false.
     */
    private boolean getPassportIsExpired(String Date) {
        boolean flag = false;
        Date date1, date2;
        SimpleDateFormat formatter;

        try {
            formatter = new SimpleDateFormat("yyyy-MM-dd");
            date1 = formatter.parse(Utils.getCurrentTime());
            date2 = formatter.parse(Date);

            Log.v("PassportContentAdapter", "date2 is Greater than my date1 " + date1.compareTo(date2));

            // compareTo is zero or negative when today is on or before the end date, which keeps
            // flag false.
            if (date1.compareTo(date2) <= 0) {
                Log.v("PassportContentAdapter", "date2 is Greater than my date1 " + date1.compareTo(date2));

            } else {

                flag = true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * Shows the buy view with the red rounded background when flag is true. Otherwise it sets
     * GONE, which also removes the view's space from the layout.
     */
    public void BuyButtonShowHide(TextView buy, boolean flag) {

        if (flag) {
            buy.setVisibility(View.VISIBLE);
            buy.setBackground(getActivity().getResources().getDrawable(R.drawable.rounded_textview_red));
        } else {
            buy.setVisibility(View.GONE);
        }

    }

    /**
     * Same rule as BuyButtonShowHide, applied to the gift view.
     */
    public void GiftButtonShowHide(TextView gift, boolean flag) {

        if (flag) {
            gift.setVisibility(View.VISIBLE);
            gift.setBackground(getActivity().getResources().getDrawable(R.drawable.rounded_textview_red));
        } else {
            gift.setVisibility(View.GONE);
        }

    }

    /**
     * Serves one header row plus one row per entry in the passport's getDetails() list. getView
     * maps row i (i >= 1) to detail i - 1.
     */
    public class PassportAdapter extends BaseAdapter {

        LayoutInflater inflater;
        Context context;
        Passport passportDetails;

        public PassportAdapter() {
        }

        public PassportAdapter(Context activity, Passport passport) {
            context = activity;
            passportDetails = passport;
            inflater = LayoutInflater.from(context);
        }

        /**
         * The view type count equals the row count, and each position is its own type. A recycled
         * view could therefore only come from the same row, and getView ignores the recycled view
         * and inflates a new one anyway.
         */
        public int getViewTypeCount() {
            return getCount();
        }

        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // The extra 1 is the header row; for example, 3 details give 4 rows.
            return (passportDetails.getDetails().size() + 1);
        }

        @Override
        public Object getItem(int i) {
            // Indexes getDetails() by i directly, with no header offset, unlike getView.
            return passportDetails.getDetails().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            View v = inflater.inflate(R.layout.passport_details_fragment_adapter, viewGroup, false);
            // Both the expandable text and its title sit inside the sample1 container, so they are
            // looked up within it rather than from the row root.
            ExpandableTextView expTv1 = (ExpandableTextView) v.findViewById(R.id.sample1).findViewById(R.id.expand_text_view);
            TextView expTitle = (TextView) v.findViewById(R.id.sample1).findViewById(R.id.title);
            LinearLayout layout = (LinearLayout) v.findViewById(R.id.expandableView);
            ImageView expandable_image = (ImageView) v.findViewById(R.id.expandable_image);
            ImageView imageView = (ImageView) v.findViewById(R.id.passportDetails_image);
            CardView cardview_passDetails = (CardView) v.findViewById(R.id.cardview_passDetails);
            ProgressBar imgProg = (ProgressBar) v.findViewById(R.id.imgprog);
            ProgressBar mapLoader = (ProgressBar) v.findViewById(R.id.mapLoader);

            RelativeLayout buybar = (RelativeLayout) v.findViewById(R.id.buybar);
            TextView tvBuy = (TextView) v.findViewById(R.id.text_buy);
            TextView tvGift = (TextView) v.findViewById(R.id.text_gift);
            LinearLayout buttonLayout = (LinearLayout) v.findViewById(R.id.buttonLayout);
            ImageView mapImageView = (ImageView) v.findViewById(R.id.mapImageView);
            RelativeLayout layout1 = (RelativeLayout) v.findViewById(R.id.header);
            TextView textLeft = (TextView) v.findViewById(R.id.textLeft);
            TextView expiryLabel = (TextView) v.findViewById(R.id.expiryLabel);
            View line = (View) v.findViewById(R.id.line);
            TextView expand_collapse = (TextView) v.findViewById(R.id.expand_collapse);
            LinearLayout expandList = (LinearLayout) v.findViewById(R.id.expandList);
            RelativeLayout expandableLayout = (RelativeLayout) v.findViewById(R.id.sample1);
            TextView textValidity = (TextView) v.findViewById(R.id.textValidity);
            TextView expandable_text = (TextView) v.findViewById(R.id.expandable_text);
            TextView expand_collapse_restorent = (TextView) v.findViewById(R.id.expand_collapse_restorent);
            TextView about = (TextView) v.findViewById(R.id.about);
            // Each setter sits in nested try blocks, so an exception stops only the rest of its
            // block and the row is still returned.
            if (i == 0) {
                try {
                    try {

                        about.setVisibility(View.VISIBLE);
                        try {
                            // Has its own try so that a missing description does not prevent the
                            // buttons and validity from being set up.
                            about.setText(passportDetails.getDetail().getDescription());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        buttonLayout.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                        imgProg.setVisibility(View.VISIBLE);
                        cardview_passDetails.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        // With neither buying nor gifting allowed, the whole buy bar and button
                        // layout are removed.
                        if (!passportDetails.getCanbuy() && !passportDetails.getCangift()) {
                            buybar.setVisibility(View.GONE);
                            buttonLayout.setVisibility(View.GONE);
                        } else {
                            buybar.setVisibility(View.VISIBLE);
                            buttonLayout.setVisibility(View.VISIBLE);
                        }

                        // if expired hide all buttons
                            if (getPassportIsExpired(passportDetails.getEndDate())) {

                                // Being expired hides the button layout even when the buy bar was
                                // just made visible.
                                buttonLayout.setVisibility(View.GONE);
                                Log.v("devUserExpiry_Date", "True");
                            } else {
                                Log.v("devUserExpiry_Date", "False");

                            }

                        // Removes each button on its own when its permission flag is false, before
                        // the label logic below runs.
                        if (!passportDetails.getCangift()) {
                            tvGift.setVisibility(View.GONE);
                        }
                        if (!passportDetails.getCanbuy()) {
                            tvBuy.setVisibility(View.GONE);
                        }

                        // Default texts for the header. The purchased-with-redeems path below
                        // replaces textValidity and textLeft.
                        textLeft.setText(passportDetails.getDetail().getTitle());
                        textValidity.setText(passportDetails.getValidity().getDescription());
                        expiryLabel.setText(passportDetails.getValidity().getTitle());

                        // BUY is offered only when buying is allowed, the passport is not yet
                        // purchased and it has not expired. Every other case goes to the else
                        // branch, which picks expired, redeem, refill or item-name display.
                        if (passportDetails.getCanbuy() && !passportDetails.getPurchased() && !getPassportIsExpired(passportDetails.getEndDate())) {
                            tvBuy.setVisibility(View.VISIBLE);
                            tvBuy.setText("BUY");
                        }
                        // check remaining quantity and expiry for the buttons
                        else {


                            // An expired passport gets neither button, whatever its purchase
                            // state.
                            if (getPassportIsExpired(passportDetails.getEndDate())) { // check expiry date

                                // expired
                                tvGift.setVisibility(View.GONE);
                                tvBuy.setVisibility(View.GONE);


                            } else if (passportDetails.getType().equalsIgnoreCase("Passport")) {
                                // not expired: redeem if quantity is left, otherwise refill

                                if (passportDetails.getPurchased()) {

                                    // With redeems left, the buy view becomes REDEEM and gift is
                                    // shown. The click handler below compares this label, ignoring
                                    // case, with "Redeem", so the text set here decides what a tap
                                    // does.
                                    if (passportDetails.getRedeemsLeft() > 0) {
                                        tvGift.setVisibility(View.VISIBLE);
                                        tvBuy.setVisibility(View.VISIBLE);
                                        tvBuy.setText("REDEEM");


                                        try {
                                            // Unlike getPassportIsExpired, this parses the end
                                            // date with its full timestamp pattern. If parsing
                                            // fails, testDate stays null and the format call
                                            // throws; the catch then leaves the default validity
                                            // text and a visible expiryLabel.
                                            String endDate = passportDetails.getEndDate();
                                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                            Date testDate = null;
                                            try {
                                                testDate = df.parse(endDate);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            SimpleDateFormat formatter1 = new SimpleDateFormat("MMM yyyy");
                                            String months = formatter1.format(testDate);
                                            SimpleDateFormat formatter = new SimpleDateFormat("d");
                                            String day = formatter.format(testDate);
                                            // For example, day "22" gives suffix "nd", so the text
                                            // reads "Valid till 22nd " followed by the "MMM yyyy"
                                            // month and year.
                                            textValidity.setText("Valid till " + day + "" + getDayOfMonthSuffix(Integer.parseInt(day)) + " " + months);

                                            // The label is hidden because the new text already
                                            // begins with "Valid till".
                                            expiryLabel.setVisibility(View.GONE);


                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // Both branches produce the same text, for example 3
                                        // redeems left gives "3 Left".
                                        int quentityLeft = passportDetails.getRedeemsLeft();
                                        if (quentityLeft == 1) {
                                            textLeft.setText(passportDetails.getRedeemsLeft() + " Left");

                                        } else {
                                            textLeft.setText(passportDetails.getRedeemsLeft() + " Left");

                                        }
                                    } else {
                                        // A purchased passport with no redeems left offers REFILL,
                                        // which goes down the same non-redeem path as BUY in the
                                        // click handler. textLeft falls back to the detail title.
                                        tvBuy.setVisibility(View.VISIBLE);
                                        tvBuy.setText("REFILL");
                                        textLeft.setText(passportDetails.getDetail().getTitle());
                                    }
                                    // not purchased: show the item name
                                } else {

                                    // A passport that is not purchased, where BUY was not offered,
                                    // shows its item name in place of a count.
                                    textLeft.setText(passportDetails.getItemname());

                                }
                            } else {

                                // Types other than "Passport" (compared ignoring case) hide the
                                // count text and its divider line.
                                textLeft.setVisibility(View.GONE);
                                line.setVisibility(View.GONE);

                            }

                            // These checks repeat after the branches above because REDEEM and
                            // REFILL set the buy view visible. This keeps the canbuy and cangift
                            // flags in force whichever label was chosen.
                            if (!passportDetails.getCangift()) {
                                tvGift.setVisibility(View.GONE);
                            }
                            if (!passportDetails.getCanbuy()) {
                                tvBuy.setVisibility(View.GONE);
                            }


                            // Repeats the expiry rule last, so no branch above can leave the
                            // buttons showing for an expired passport.
                            if (getPassportIsExpired(passportDetails.getEndDate())) {
                                buttonLayout.setVisibility(View.GONE);

                            }


                        }

                        // Gifting opens BuyPassport with fromPassToGift set, and adds it to the
                        // back stack so back returns here. It also passes the passport's id,
                        // price, name, position and the stored refrenceId; that value is "" when
                        // nothing is stored.
                        tvGift.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                BuyPassport giftFragment = new BuyPassport();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("fromPassToGift", true);
                                bundle.putString("pid", passportDetails.getPid());
                                bundle.putString("price", passportDetails.getPrice());
                                bundle.putString("passportName", passportDetails.getName());
                                bundle.putString("refrenceId", Paper.book().read("refrenceId", ""));
                                bundle.putInt("position", position);
                                giftFragment.setArguments(bundle);
                                getFragmentManager().beginTransaction().replace(R.id.content, giftFragment, "giftpass").addToBackStack("").commit();

                            }
                        });
                        // Reads the buy view's current label at tap time. REDEEM goes to the
                        // location-based redeem flow, and BUY or REFILL goes to BuyPassport.
                        tvBuy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (tvBuy.getText().toString().equalsIgnoreCase("Redeem")) {
                                    // Home_page.first_redeem is a static flag shared across
                                    // screens. On the first redeem this calls
                                    // getPermissionToReadUserLocation, and calls askToOnLocation
                                    // only if fine location is already granted. Clearing the flag
                                    // sends every later redeem through the GPS check in the else
                                    // branch.
                                    if (Home_page.first_redeem){

                                        getPermissionToReadUserLocation(getFragmentManager(), "passFrag", new RedeemLocationFragment());
                                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                            askToOnLocation("" + position);

                                        }
                                        Home_page.first_redeem = false;
                                    }

                                    else {
                                        // When CheckGpsIsOnOrOFF returns true,
                                        // RedeemLocationFragment replaces the content with this
                                        // position on the back stack. Otherwise askToOnLocation is
                                        // called with the position as a string.
                                        if (CheckGpsIsOnOrOFF(getFragmentManager(), "passFrag", new RedeemLocationFragment())) {

                                            try {
                                                RedeemLocationFragment redeemLocationFragment = new RedeemLocationFragment();
                                                Bundle b = new Bundle();
                                                b.putInt("position", position);

                                                redeemLocationFragment.setArguments(b);

                                                getFragmentManager().beginTransaction().replace(R.id.content, redeemLocationFragment, "redeempass").addToBackStack("").commit();

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            askToOnLocation("" + position);

                                        }
                                    }
                                } else {

                                    // BUY and REFILL both open BuyPassport with only the position.
                                    // It goes through performNoBackStackTransaction on the
                                    // activity's support fragment manager rather than this
                                    // fragment's manager.
                                    BuyPassport buyPassport = new BuyPassport();

                                    Bundle b = new Bundle();
                                    // Integer.parseInt("" + position) yields the same int as
                                    // position.
                                    b.putInt("position", Integer.parseInt("" + position));

                                    buyPassport.setArguments(b);
                                    performNoBackStackTransaction(getActivity().getSupportFragmentManager(), "redeempass", buyPassport);

                                }
                            }
                        });


                        try {
                            // Loads the header image. Only onSuccess hides the progress spinner,
                            // and onError swaps in the not-found drawable.
                            Picasso.with(getActivity())
                                    .load(passportDetails.getImageUrl())
                                    .into(imageView, new com.squareup.picasso.Callback() {

                                        @Override
                                        public void onSuccess() {

                                            if (imgProg != null) {
                                                imgProg.setVisibility(View.GONE);
                                            }

                                        }

                                        @Override
                                        public void onError() {
                                            try {
                                                imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.imagenotfoundpad));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }

                                    });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // detail rows; the first one also shows the outlets map
                try {
                    // Only the first detail row carries the outlets link and map; rows from 2 on
                    // hide both.
                    if (i == 1) {

                        expandable_text.setVisibility(View.GONE);
                        expand_collapse_restorent.setVisibility(View.VISIBLE);
                        // The count comes from the location list size, so 4 locations give "SEE
                        // ALL 4 OUTLETS".
                        expand_collapse_restorent.setText("SEE ALL " + passportDetails.getLocations().size() + " OUTLETS");
                        expand_collapse_restorent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The local position declared further down is in a separate try
                                // block, so this handler uses the field, the passport index, not
                                // the detail index.
                                Intent k = new Intent(context, LocationList.class);
                                k.putExtra("position", position);
                                startActivity(k);

                            }
                        });

                        String url = "";
                        mapImageView.setVisibility(View.VISIBLE);


                        // Appends one red marker parameter per location, with %7C being the
                        // URL-encoded "|" separator. For example, two locations add two
                        // "&markers=" parameters, each ending in "lat,lng".
                        for (int j = 0; j < passportDetails.getLocations().size(); j++) {
                            url = url + "&markers=color:red%7Clabel:%7C" +  passportDetails.getLocations().get(j).getLat() + "," + passportDetails.getLocations().get(j).getLng();
                        }
                        try {
                            // Requests a static map image with a fixed center, zoom 10, size
                            // 700x250 and the roadmap type, followed by the marker parameters. On
                            // success the map spinner is hidden, and on error the not-found
                            // drawable is shown.
                            String map = "https://maps.googleapis.com/maps/api/staticmap?center=Norita%20Ground,mumbai&zoom=10&size=700x250&maptype=roadmap" + url + "&key=";
                            Picasso.with(getActivity())
                                    .load(map)
                                    .into(mapImageView, new com.squareup.picasso.Callback() {

                                        @Override
                                        public void onSuccess() {

                                            if (mapLoader != null) {
                                                mapLoader.setVisibility(View.GONE);
                                            }

                                        }

                                        @Override
                                        public void onError() {
                                            try {
                                                mapImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.imagenotfoundpad));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }

                                    });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }



                        // Tapping the map opens MapActivity with the passport index, the same
                        // value LocationList receives.
                        mapImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(getActivity(), MapActivity.class);
                                i.putExtra("position", position);
                                startActivity(i);
                            }
                        });
                    } else {
                        // Rows after the first detail row drop both the map image and its loader.
                        mapImageView.setVisibility(View.GONE);
                        mapLoader.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    // Undoes the header-only views for every detail row, since each row inflates
                    // the same layout that holds both header and detail parts.
                    about.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.GONE);

                    // row 0 is the header, so details start at row 1
                    int position = i - 1;
                    cardview_passDetails.setVisibility(View.VISIBLE);
                    imgProg.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    buybar.setVisibility(View.GONE);

                    expandList.setVisibility(View.VISIBLE);

                    // For example, row 3 reads getDetails().get(2). A detail whose type is "text"
                    // (ignoring case) shows its title and description without an image; any other
                    // type also loads that detail's image.
                    if ( (passportDetails.getDetails().get(position)).getType().equalsIgnoreCase("text")) {

                        expandable_image.setVisibility(View.GONE);

                        expandableLayout.setVisibility(View.VISIBLE);
                        try {
                            expTv1.setText((passportDetails.getDetails().get(position)).getDescription());
                            expTitle.setText((passportDetails.getDetails().get(position)).getTitle());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {

                        // Non-text details hide the expand list and its expand/collapse toggle,
                        // but keep the text container visible for title and description.
                        expandList.setVisibility(View.GONE);
                        expand_collapse.setVisibility(View.GONE);
                        expandableLayout.setVisibility(View.VISIBLE);

                        expandable_image.setVisibility(View.VISIBLE);


                        try {
                            expTv1.setText((passportDetails.getDetails().get(position)).getDescription());
                            expTitle.setText((passportDetails.getDetails().get(position)).getTitle());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Loads the detail's own image into the expandable image view, falling
                            // back to the not-found drawable on error.
                            Picasso.with(getActivity())
                                    .load((passportDetails.getDetails().get(position)).getImageUrl())
                                    .into(expandable_image, new com.squareup.picasso.Callback() {

                                        @Override
                                        public void onSuccess() {

                                            if (imgProg != null) {
                                                imgProg.setVisibility(View.GONE);
                                            }

                                        }

                                        @Override
                                        public void onError() {
                                            try {
                                                expandable_image.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.imagenotfoundpad));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }

                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
            // Every path returns the newly inflated row, even when a try block above ended early.
            return v;
        }
    }

    // English ordinal suffix for a day of the month
    String getDayOfMonthSuffix(final int n) {
        // checkArgument throws IllegalArgumentException for any value outside 1 to 31, so callers
        // must pass a real day number.
        Preconditions.checkArgument(n >= 1 && n <= 31, "illegal day of month: " + n);
        // 11, 12 and 13 take "th" even though their last digits are 1, 2 and 3.
        if (n >= 11 && n <= 13) {
            return "th";
        }
        // Otherwise the last digit decides: 21 and 31 give "st", 22 gives "nd", 23 gives "rd", and
        // 4 or 30 give "th".
        switch (n % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

}
