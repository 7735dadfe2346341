/*
 * Shows one restaurant's details and its food and drink pairings, loaded from a server each time
 * the fragment resumes. onCreateView inflates the page and shows progress. onResume calls
 * createRestaurantRequest, which fetches JSON, parses it into rb through parseInBackground and
 * then calls displayRestaurant. displayRestaurant fills the header and builds one row per pairing,
 * tagging each row with its pairing object so the filter tabs in onClick can show or hide rows by
 * type. Scroll callbacks move the header image and choose which of two tab cards is visible.
 * lastOpen remembers the single expanded row.
 */
package com.mineto.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.mineto.R;
import com.mineto.helper.ObservableScrollView;
import com.mineto.helper.ObservableScrollViewCallbacks;
import com.mineto.helper.ScrollState;
import com.mineto.model.RestaurantBean;
import com.mineto.utils.GenericParser;
import com.mineto.utils.SmoothCollapseScrollListener;
import com.mineto.utils.Utils;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import im.delight.android.location.SimpleLocation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the scroll callback for its ObservableScrollView and as the click listener for every
 * view it wires up; onClick tells those views apart by id, so new clickable views need a case
 * there.
 */
public class ExperienceDetailsFragment extends BaseFragment implements ObservableScrollViewCallbacks, View.OnClickListener {
    /**
     * Request code passed to startResolutionForResult in onConnectionFailed; the resolution result
     * comes back to the activity under this code.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 199;
    private static final String TAG = "ExperienceRequest";
    private GoogleApiClient mGoogleApiClient;
    private View mHeaderView;
    LocationRequest mLocationRequest;
    ImageView imMain;
    LinearLayout mToolBar;
    TextView tvName;
    TextView tvCuisine;
    TextView tvAddress;
    TextView tvVeg;
    TextView tvNon;
    TextView tvAll;
    TextView tvVeg1;
    TextView tvNon1;
    TextView tvAll1;
    TextView tvDist;
    /**
     * Filled in initViews in the order veg, non-veg, all for the first tab row, then the same for
     * the second, so displayButtonUI can treat index i and i+3 as the same tab.
     */
    TextView[] tvButtons;
    LinearLayout mPairingList;
    ObservableScrollView mScroll;
    /**
     * Tab labels indexed 0 veg, 1 non-veg, 2 all; the same index is passed to displayButtonUI and
     * recovered there as i%3.
     */
    private final String[] TABVAL = new String[]{"Veg", "NonVeg", "All"};
    /**
     * Restaurant id sent as the id query parameter; saved in onSaveInstanceState so it survives
     * recreation.
     */
    String resId;
    /**
     * anchor and anchordest are two cards compared by window position in onScrollChanged, and only
     * one of them is left visible.
     */
    View anchor;
    View anchordest;
    int lastScroll = 0;
    /**
     * Row view whose description is expanded, or null when none is; read and updated only by the
     * row case in onClick.
     */
    View lastOpen;
    /**
     * Last parsed restaurant; null until the first successful parse, which is why the map and dial
     * clicks check it first.
     */
    RestaurantBean rb;
    View mapIcon;

    private boolean initAnchor = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_experience_details, container, false);
        setProgress(view.findViewById(R.id.progview));
        // The fragment must be created with a "resid" argument; after recreation the saved value
        // replaces it.
        resId = getArguments().getString("resid");
        if(savedInstanceState!=null) {
            resId = savedInstanceState.getString("resid");
        }
        initViews(view);
        // Progress stays up until the request started from onResume finishes or fails.
        showProgress();
        return view;
    }

    private void initViews(View view) {
        imMain = (ImageView)view.findViewById(R.id.resImage);
        mToolBar = (LinearLayout)view.findViewById(R.id.header_filter);
        tvAddress = (TextView)view.findViewById(R.id.resAddress);
        tvName = (TextView)view.findViewById(R.id.pageTitle);
        tvCuisine = (TextView)view.findViewById(R.id.pageSubTitle);
        tvVeg = (TextView)view.findViewById(R.id.veg);
        tvNon = (TextView)view.findViewById(R.id.nonVeg);
        mapIcon = view.findViewById(R.id.mapImage);
        tvDist=(TextView)view.findViewById(R.id.txtDistance);
        tvAll = (TextView)view.findViewById(R.id.all);
        View v = view.findViewById(R.id.partError);
        v.setBackgroundColor(Color.WHITE);
        tvVeg1 = (TextView)view.findViewById(R.id.veg1);
        tvNon1 = (TextView)view.findViewById(R.id.nonVeg1);
        tvAll1 = (TextView)view.findViewById(R.id.all1);

        anchor = view.findViewById(R.id.card_view1);
        anchordest = view.findViewById(R.id.card_view);
        mapIcon.setOnClickListener(this);

        tvVeg.setOnClickListener(this);
        tvNon.setOnClickListener(this);
        tvAll.setOnClickListener(this);
        tvVeg1.setOnClickListener(this);
        tvNon1.setOnClickListener(this);
        tvAll1.setOnClickListener(this);
        // The order here is what displayButtonUI relies on: index modulo 3 picks the TABVAL label.
        tvButtons = new TextView[] {tvVeg, tvNon, tvAll, tvVeg1, tvNon1, tvAll1};
        view.findViewById(R.id.dialicon).setOnClickListener(this);
        mPairingList = (LinearLayout)view.findViewById(R.id.pairingList);
        mScroll = (ObservableScrollView)view.findViewById(R.id.scroll);
        // Both "All" tabs start bold because every row is visible until a filter is picked; the
        // other tabs get their grey style only once displayButtonUI runs.
        tvAll.setText(Html.fromHtml("<b>"+TABVAL[2]+"</b>"));
        tvAll1.setText(Html.fromHtml("<b>"+TABVAL[2]+"</b>"));
        // Without this registration onScrollChanged never runs, and neither the parallax nor the
        // card swap would happen.
        mScroll.setScrollViewCallbacks(this);
        mHeaderView = view.findViewById(R.id.header);


    }
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Reapplies the header offset and card visibility for the restored scroll position without
        // waiting for the user to scroll.
        onScrollChanged(mScroll.getCurrentScrollY(), false, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView when the fragment is recreated.
        outState.putString("resid", resId);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // parallax: the header image moves at half speed once the toolbar is scrolled past
        if(scrollY>=mToolBar.getHeight()) {
            // Integer division: with a 100 px toolbar and scrollY 301, the image moves down
            // (301-100)/2 = 100 px.
            ViewHelper.setTranslationY(imMain,(scrollY-mToolBar.getHeight())/2);
        } else {
            ViewHelper.setTranslationY(imMain, 0);
        }

        int[] loc1 = new int[2];
        int[] loc2 = new int[2];

        // getLocationInWindow fills x at index 0 and y at index 1; only the y values are compared.
        anchor.getLocationInWindow(loc1);
        anchordest.getLocationInWindow(loc2);
        // When anchor sits at or below anchordest on screen, anchor shows and anchordest hides;
        // otherwise the reverse, so exactly one tab card is visible at a time.
        if(loc1[1] >=loc2[1]) {
            anchor.setVisibility(View.VISIBLE);
            anchordest.setVisibility(View.INVISIBLE);
        } else {
            anchor.setVisibility(View.INVISIBLE);
            anchordest.setVisibility(View.VISIBLE);
        }


    }

    /**
     * The interface requires these touch and bottom callbacks; this fragment does nothing on them.
     */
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

    private void createRestaurantRequest() {
        // Without a network it shows the network alert and hides progress, and sends no request.
        if(Utils.isNetworkAvailable(this.getActivity())) {
            showProgress();
            SimpleLocation sl = new SimpleLocation(getActivity());
            // The query is built from two URL string resources, the key, id, the location as
            // "lat-lng" (for example 12.9 and 77.6 give "&location=12.9-77.6") and whatever
            // updateAndGetUserCity(null) returns.
            AndroidNetworking.get(getString(R.string.url_api_)+getString(R.string.url_restaurant)+"?key=YOUR_API_KEY&id="+resId+((sl==null)?"":("&location="+sl.getLatitude()+"-"+sl.getLongitude())) + updateAndGetUserCity(null))
                    .setTag("PassportListRequest").setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.v("Response", response.toString());
                    try {
                        // When the base check rejects the response, a server error alert is shown
                        // and progress hidden right away.
                        if(isSuccess(response)) {
                            parseInBackground(new ParseDone() {
                                // Carries a parse failure from parse to onDone, which both run on
                                // the same callback object.
                                boolean error = false;

                                @Override
                                public void parse() {
                                    try {
                                        // Any exception, including a missing "data" object, sets
                                        // the error flag instead of escaping.
                                        rb=GenericParser.parseResturant(response.getJSONObject("data"), Utils.getDeviceType(getActivity()));
                                    } catch(Exception e1) {
                                        error=true;
                                    }
                                }

                                @Override
                                public void onDone() {
                                    // The page is filled only from a successfully parsed, non-null
                                    // bean; progress is hidden in both branches.
                                    if(!error && rb!=null) {
                                        displayRestaurant();
                                    } else {
                                        alertServerError();
                                    }
                                    hideProgress();
                                }
                            });
                        } else {
                            alertServerError();
                            hideProgress();
                        }
                    } catch (NullPointerException | JSONException e) {
                        return;
                    }
                }

                @Override
                public void onError(ANError error) {
                    Log.v("Response 1", ""+error.getErrorBody());
                    hideProgress();
                    // Passes the failure to the base fragment's shared error handling after hiding
                    // progress.
                    ExperienceDetailsFragment.this.onErrorResponse(error);
                }
            });

        } else {
            alertNetwork();
            hideProgress();
        }
    }

    private void displayRestaurant() {
        tvName.setText(rb.getName());
        tvCuisine.setText(rb.getCuisine());
        tvAddress.setText(rb.getAddress());
        // Blank or null distance gives empty text; "3.2" shows as "3.2 km".
        tvDist.setText(rb.getDistance()!=null && rb.getDistance().trim().length() > 0?(rb.getDistance()+" km"):"");
        LayoutInflater inflater = getActivity().getLayoutInflater();
        PairingHolder holder;
        // onResume asks again, so the rows of the last answer go first.
        mPairingList.removeAllViews();
        if(rb.getPairings()!=null) {
            for(RestaurantBean.RestaurantPairing rp : rb.getPairings()) {
                View root = inflater.inflate(R.layout.item_pairing_experience, null);
                holder = new PairingHolder(root);
                // The row's tag is its pairing, which the veg and non-veg filters read back; the
                // share button gets the same object for shareItem.
                root.setTag(rp);
                holder.tvbevName.setText(rp.getBevName());
                holder.tvDesc.setText(rp.getDescription());
                holder.imShare.setTag(rp);
                holder.imShare.setOnClickListener(this);
                // Prefixes the rupee sign: "250" shows as "₹ 250", an empty or blank price shows
                // nothing. getFoodPrice and getBevPrice must not return null.
                holder.tvfoodPrice.setText((rp.getFoodPrice().trim().length() == 0)?"":("\u20B9 " + rp.getFoodPrice()));
                holder.tvfoodName.setText(rp.getFoodName());
                holder.tvbevPrice.setText((rp.getBevPrice().trim().length()==0)? "":("\u20B9 "+rp.getBevPrice()));
                // fall through on purpose: a rating of n fills stars 1..n
                switch(rp.getRating()) {
                    case 5: holder.s5.setImageResource(R.drawable.redstar);
                    case 4: holder.s4.setImageResource(R.drawable.redstar);
                    case 3: holder.s3.setImageResource(R.drawable.redstar);
                    case 2: holder.s2.setImageResource(R.drawable.redstar);
                    case 1: holder.s1.setImageResource(R.drawable.redstar);
                }
                mPairingList.addView(root);
                // Row clicks reach the row case of onClick, which expands or collapses the
                // description.
                root.setOnClickListener(this);
                holder.tvBook.setOnClickListener(this);
            }
        }
        // A null or empty URL shows the bundled not-found image; a URL that fails to load falls
        // back to the no-image drawable in onError.
        if(rb.getImageUrl()==null || rb.getImageUrl().length()==0) {
            imMain.setImageResource(R.drawable.imagenotfoundpad);
        } else {
            Picasso.with(getActivity()).load(rb.getImageUrl()).into(imMain, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    imMain.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.profile_noimage));
                }
            });
        }
        // The listener removes itself after its first call, so the spacer is added once per
        // displayRestaurant.
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // gets called after layout has been done but before display
                View v= new View(getActivity());
                // Height of 100 is in pixels, not dp.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
                v.setLayoutParams(lp);
                // onResume asks again, so the spacer of the last answer goes first.
                LinearLayout dummy = (LinearLayout)getActivity().findViewById(R.id.dummyView);
                dummy.removeAllViews();
                dummy.addView(v);

                // removeOnGlobalLayoutListener exists from API 16; older versions only have the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mHeaderView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mHeaderView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        // Passes the header view and the header filter's current height to the scroll view's
        // collapse behaviour.
        mScroll.setExtraVertical(new SmoothCollapseScrollListener(mHeaderView, getActivity().findViewById(R.id.header_filter).getHeight()));
    }


    /**
     * View lookups for one pairing row. onClick builds a fresh holder around an existing row just
     * to reach its views, so it keeps no state of its own.
     */
    public class PairingHolder {
        protected View container;
        protected TextView tvfoodName;
        protected TextView tvDesc;
        protected ImageView imShare;
        protected TextView tvbevName;
        protected TextView tvfoodPrice;
        protected TextView tvbevPrice;
        protected TextView tvBook;
        protected ImageView s1;
        protected ImageView s2;
        protected ImageView s3;
        protected ImageView s4;
        protected ImageView s5;
        public PairingHolder(View itemView) {
            this.container = itemView;
            this.tvfoodName = (TextView) itemView.findViewById(R.id.foodName);
            this.tvDesc = (TextView) itemView.findViewById(R.id.desc);
            this.imShare = (ImageView) itemView.findViewById(R.id.shareButton);
            this.tvbevName = (TextView) itemView.findViewById(R.id.bevName);
            this.tvfoodPrice = (TextView) itemView.findViewById(R.id.foodPrice);
            this.tvbevPrice = (TextView) itemView.findViewById(R.id.bevPrice);
            this.tvBook = (TextView) itemView.findViewById(R.id.bookmarkButton);
            this.s1 = (ImageView) itemView.findViewById(R.id.s1);
            this.s2 = (ImageView) itemView.findViewById(R.id.s2);
            this.s3 = (ImageView) itemView.findViewById(R.id.s3);
            this.s4 = (ImageView) itemView.findViewById(R.id.s4);
            this.s5 = (ImageView) itemView.findViewById(R.id.s5);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        int[] loc1 = new int[2];
        int[] loc2 = new int[2];

        anchor.getLocationInWindow(loc1);
        anchordest.getLocationInWindow(loc2);
        if(!initAnchor) {
            if(loc1[1] >=loc2[1]) {
                anchor.setVisibility(View.VISIBLE);

            } else {
                anchor.setVisibility(View.INVISIBLE);

            }
            initAnchor=false;
        }
        // Every resume requests the restaurant again, and displayRestaurant rebuilds the rows from
        // the new answer.
        createRestaurantRequest();
    }


    /**
     * The restaurant is still requested, then the connection error is resolved through the
     * activity when Play services offers a resolution, or logged with its code when it does not.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        createRestaurantRequest();
        if(connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this.getActivity(), CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch(IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "Location services connection failed with code " + connectionResult.getErrorCode());
        }
    }

    @Override
    public void onClick(View view) {
        // Both tab rows share cases, so a tab behaves the same from either card.
        switch(view.getId()) {
            case R.id.all:
            case R.id.all1:
                // "All" clears any filter by making every row visible.
                for(int i=0;i<mPairingList.getChildCount();i++) {
                    mPairingList.getChildAt(i).setVisibility(View.VISIBLE);
                }
                displayButtonUI(2);
                break;
            case R.id.mapImage:
                // Opens a map only when latitude and longitude are both non-empty; the URI is the
                // prefix resource followed by, say, "12.9,77.6 (Cafe)".
                if(rb!=null && rb.getLat()!=null && rb.getLng()!=null && rb.getLat().length()>0 && rb.getLng().length()>0) {
                    String uri = getString(R.string.url_map_prefix) + rb.getLat() + "," + rb.getLng()+" ("+rb.getName()+")";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    startActivity(intent);
                }
                break;
            case R.id.dialicon:
                // Dialing is offered only for a non-blank contact and always goes through the
                // confirmation dialog; getContact must not be null.
                if(rb!=null && rb.getContact().trim().length()!=0) {
                    confirmDial();
                }
                break;
            case R.id.nonVeg1:
            case R.id.nonVeg:
                for(int i = 0; i < mPairingList.getChildCount(); i++) {
                    View v = mPairingList.getChildAt(i);
                    RestaurantBean.RestaurantPairing rp = (RestaurantBean.RestaurantPairing)v.getTag();
                    // Every row must carry a pairing tag with a non-null type. "Non-Veg" and
                    // "nonveg" both start with "non" and stay visible; anything else is hidden.
                    if(rp.getType().toLowerCase().trim().startsWith("non")) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.GONE);
                    }
                }
                displayButtonUI(1);
                break;
            case R.id.veg1:
            case R.id.veg:
                for(int i = 0; i < mPairingList.getChildCount(); i++) {
                    View v = mPairingList.getChildAt(i);
                    RestaurantBean.RestaurantPairing rp = (RestaurantBean.RestaurantPairing)v.getTag();
                    // "Veg" matches while "Non-Veg" does not, because it starts with "non", so the
                    // two filters never show the same row.
                    if(rp.getType().toLowerCase().trim().startsWith("veg")) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.GONE);
                    }
                }
                displayButtonUI(0);
                break;
            case R.id.shareButton:
                shareItem((RestaurantBean.RestaurantPairing)view.getTag());
                break;
            case R.id.item_pairexp:
                // Tapping the open row collapses it; tapping another row collapses the previous
                // one first, then expands the new one, so at most one is open.
                if(lastOpen!=null && lastOpen==view) {
                    PairingHolder p = new PairingHolder(lastOpen);
                    p.container.setBackgroundColor(Color.WHITE);
                    p.tvDesc.setVisibility(View.GONE);
                    lastOpen = null;
                } else {
                    if(lastOpen!=null) {
                        PairingHolder p = new PairingHolder(lastOpen);
                        p.container.setBackgroundColor(Color.WHITE);
                        p.tvDesc.setVisibility(View.GONE);
                    }
                        PairingHolder p = new PairingHolder(view);
                        // Marks the expanded row with the grey1 background and shows its share
                        // button and description.
                        p.container.setBackgroundColor(getAppColor(R.color.grey1));
                        p.imShare.setVisibility(View.VISIBLE);
                        p.tvDesc.setVisibility(View.VISIBLE);
                        lastOpen = view;
                }
                break;
        }
    }

    // tvButtons holds two rows of the same three tabs, so index i and i+3 are the same tab
    private void displayButtonUI(int sel) {
        for(int i=0;i<tvButtons.length;i++) {
            TextView tv = tvButtons[i];
            // For sel 1, indices 1 and 4 are highlighted; every other tab gets its plain label
            // from TABVAL[i%3], so index 5 reads "All".
            if(i!=sel && i!=sel+3) {
                tv.setText(TABVAL[i%3]);
                tv.setBackgroundColor(getAppColor(R.color.grey2));
                tv.setTextColor(getAppColor(R.color.grey4));
                continue;
            }
            tv.setBackgroundColor(Color.WHITE);
            tv.setText(Html.fromHtml("<b>"+TABVAL[sel]+"</b>"));
            tv.setTextColor(getAppColor(R.color.colorAccent));
        }

    }

    /**
     * Sends plain text naming the pairing's food and beverage through the system share chooser.
     */
    private void shareItem(RestaurantBean.RestaurantPairing rp) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey! I paired "+rp.getFoodName()+" with " +rp.getBevName()+" via  #Mineto ");
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share_via)));

    }

    /**
     * Asks before calling: the positive button starts ACTION_CALL, which places the call directly
     * and needs the CALL_PHONE permission; the negative button does nothing.
     */
    private void confirmDial() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        Intent it = new Intent(Intent.ACTION_CALL);
                        it.setData(Uri.parse("tel:"+rb.getContact()));
                        startActivity(it);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        // No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // rb is read here and again when Yes is pressed, so the caller's null check on rb must
        // hold until then.
        builder.setMessage("Dial "+rb.getContact()+"?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

}
