/*
 * Shows the user's passports in a pull-to-refresh list and sends taps on them to detail, gift, buy
 * and redeem screens. Shortly after the view is built, it fetches the passport list from the
 * server using the login JWT and the current coordinates. It parses the JSON with Jackson, stores
 * the result in Paper under "passportDetails", then reads it back to build the adapter. The same
 * stored object is read by a one-time deeplink check to find the row of a passport whose pid was
 * saved in shared preferences. Each clickable row view carries its row index as its tag, and each
 * click branch turns that tag into a "position" argument for the next fragment.
 */
package com.mineto.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.facebook.FacebookSdk;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mineto.R;
import com.mineto.activity.Home_page;
import com.mineto.adapter.PassportContentAdapter;
import com.mineto.model.PassportDetails;
import com.mineto.model.UserLoginDetails;
import com.mineto.utils.Constant;
import com.mineto.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import im.delight.android.location.SimpleLocation;

import io.paperdb.Paper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself is the click listener for list rows; setAllPassportList passes it to the
 * adapter.
 */
public class Passport_Fragment extends BaseFragment implements View.OnClickListener {



    /**
     * Stays null if CleverTap setup throws, and events are pushed only when it is non-null.
     */
    CleverTapAPI cleverTap;
    private RecyclerView mPassportList;
    /**
     * Last list parsed by updatePassportPage; onClick indexes into it by row position, so it must
     * be set before any row is tapped.
     */
    PassportDetails passportDetails;
    private RelativeLayout emptyPassportHolder;
    private TextView emptyPassportHolderText;
    SimpleLocation location;
    private ImageLoader mImageLoader;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Activity activity;
    /**
     * Limits deeplink handling to the first onViewCreated of this instance; because the instance
     * is retained, it stays false across configuration changes.
     */
    boolean notificationFirst = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields (passportDetails, notificationFirst) across
        // configuration changes instead of recreating the fragment.
        setRetainInstance(true);
        // Registers with the host under index 0 so the activity can keep a reference to the
        // retained fragment.
        if (getActivity() != null && getActivity() instanceof BaseFragment.ConfigChangeListener) {
            ((BaseFragment.ConfigChangeListener)getActivity()).updateFragmentReference(this,0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_passport, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paper must be initialised before any Paper.book() call below.
        Paper.init(getActivity());
        // sendPassportRequest reads latitude and longitude from this object for the request
        // headers.
        location = new SimpleLocation(getActivity());
        setProgress(view.findViewById(R.id.progview));
        setError(view.findViewById(R.id.partError));
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        Paper.book().write("giftScreen", false);
        // The runnable cannot run before this method returns on the main thread, so initViews has
        // already bound the RecyclerView before any request is sent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendPassportRequest(false);
            }
        }, 200);

        try {
            cleverTap = CleverTapAPI.getInstance(getActivity());
        } catch (CleverTapMetaDataNotFoundException e) {
            e.printStackTrace();
        } catch (CleverTapPermissionsNotSatisfied cleverTapPermissionsNotSatisfied) {
            cleverTapPermissionsNotSatisfied.printStackTrace();
        }
        if (cleverTap != null) {
            cleverTap.event.push("Passport viewed");
        }
        // The refresh spinner cycles through these four colours.
        swipeRefreshLayout.setColorSchemeColors(getColor(R.color.googleRed), getColor(R.color.accentGreenBlack), getColor(R.color.accentBlue), Color.YELLOW);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    sendPassportRequest(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // On the first view, open the passport named by a deeplink
        if (notificationFirst) {
            try {
                // If there are no arguments or no "deeplink" key, the call throws a
                // NullPointerException, which the catch below absorbs, and no deeplink is opened.
                if (getArguments().getString("deeplink").equalsIgnoreCase("passport_details")) {
                    int passportPosition = -1;
                    // Uses the list cached by an earlier fetch, because the request posted above
                    // has not run yet.
                    PassportDetails passportDetails = Paper.book().read("passportDetails");
                    for (int i = 0; i < passportDetails.getPassports().size(); i++) {
                        // The saved pid is compared with compareTo == 0, i.e. exact string
                        // equality, and the first matching row wins.
                        String pid = getActivity().getSharedPreferences("passportId", Context.MODE_PRIVATE).getString("passportId", "");
                        if (passportDetails.getPassports().get(i).getPid().compareTo(pid) == 0) {
                            passportPosition = i;
                            break;
                        }
                    }
                    // -1 means no cached passport matched, so the list stays on screen.
                    if (passportPosition != -1) {
                        Passport_Details_Fragment passport_details_fragment = new Passport_Details_Fragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", passportPosition);
                        passport_details_fragment.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, passport_details_fragment, "finalBevPage")
                                .addToBackStack("").commit();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            notificationFirst = false;
        }
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rewritten on every resume, replacing whatever another screen left under this key.
        Paper.book().write("checkinLocationPosition", 1000);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the adapter built in setAllPassportList.
        this.activity = activity;
    }


    private void initViews(View rootView) {
        mPassportList = (RecyclerView) rootView.findViewById(R.id.passportList);
        emptyPassportHolder=(RelativeLayout)rootView.findViewById(R.id.partNoPassport);
        emptyPassportHolderText=(TextView)rootView.findViewById(R.id.errortext);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
        mPassportList.setLayoutManager(mLayoutManager);
        mPassportList.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Checks location first, then connectivity, and only then sends the request; if location is
     * off it prompts instead and sends nothing.
     */
    public void createPassportRequest(final boolean swiperefresh) throws JSONException {
        location = new SimpleLocation(getActivity());
        Paper.book().write("tag", "passFrag");
        if (CheckGpsIsOnOrOFF(getFragmentManager(), "passFrag", new Passport_Fragment())) {
            if (Utils.isNetworkAvailable(getActivity())) {
                if (!swiperefresh)
                    showProgress();
                // Clears a previous error view so a new result can replace it.
                hideError();
                sendPassportRequest(swiperefresh);
            } else {
                alertNetwork();
            }
        } else {
            askToOnLocation("");
        }
    }

    /**
     * Sends an async GET whose callbacks run only after this method returns; the result reaches
     * the list through updatePassportPage.
     */
    public void sendPassportRequest(final boolean swiperefresh) {
        showProgress();
        // Requires login details to be stored in Paper beforehand, since getJwt is called on them
        // for the auth header.
        UserLoginDetails userLoginDetails = Paper.book().read("userLoginDetails");
        if (Utils.isNetworkAvailable(getActivity())) {
            AndroidNetworking.get(getString(R.string.url_api) + getString(R.string.request_passportList))
                    .addHeaders("X-HIP-KEY", userLoginDetails.getJwt())
                    .addHeaders("X-HIP-LAT", "" + location.getLatitude())
                    .addHeaders("X-HIP-LNG", "" + location.getLongitude())
                    .setTag("PassportListRequest")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {


                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("Response", response.toString());
                            // Stops the pull spinner whichever path started the request; the
                            // progress view is cleared in updatePassportPage.
                            swipeRefreshLayout.setRefreshing(false);
                            updatePassportPage(response.toString(), swiperefresh);
                        }

                        @Override
                        public void onError(ANError error) {
                            Log.v("Response 1", error.getErrorBody() + "");
                            hideProgress();

                            // Skips view updates when the fragment is no longer alive, e.g. after
                            // it was left before the response arrived.
                            if (isAlive()) {
                                if (swiperefresh) {
                                    swipeRefreshLayout.setRefreshing(false);
                                } else {
                                    hideProgress();
                                }
                                onErrorResponse(error);
                            }
                        }
                    });
        } else {
            alertNetwork();
        }
    }

    /**
     * Stores the parsed list, then shows it, or shows a server error if parsing fails.
     */
    public void updatePassportPage(String response, boolean swiperefresh) {
        showProgress();
        if (isAlive()) {

            try {
                ObjectMapper mapper = new ObjectMapper();
                // Persisting here is what lets the deeplink lookup in onViewCreated find passports
                // on later views.
                Paper.book().write("passportDetails", mapper.readValue(response, PassportDetails.class));
                if (swiperefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    hideProgress();
                }
                passportDetails = Paper.book().read("passportDetails");
                setAllPassportList(passportDetails);
            } catch (NullPointerException | IOException e) {
                e.printStackTrace();
                showError(Constant.ERROR.SERVER_ERROR, null);
                hideProgress();
            }
        }
        // Runs even when the fragment is not alive or parsing failed, so the progress view is not
        // left showing.
        hideProgress();
    }


    @Override
    public void onClick(View v) {
        // Every branch reads the row index from the clicked view's tag.
        switch (v.getId()) {
            case R.id.text_gift:
                try {
                    Home_page.bool_refreshPassTab =true;
                    BuyPassport giftFragment = new BuyPassport();
                    // Concatenating with "" accepts either an Integer or a String tag.
                    int position = Integer.parseInt("" + v.getTag());
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromPassToGift", true);
                    bundle.putString("pid", passportDetails.getPassports().get(position).getPid());
                    bundle.putString("price", passportDetails.getPassports().get(position).getPrice());
                    bundle.putString("passportName", passportDetails.getPassports().get(position).getName());
                    // Falls back to an empty reference when none is stored.
                    bundle.putString("refrenceId", Paper.book().read("refrenceId", ""));
                    bundle.putInt("position", position);
                    giftFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().replace(R.id.content, giftFragment, "giftpass")
                            .addToBackStack("").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.item_passport:
                Home_page.bool_refreshPassTab =true;
                Passport_Details_Fragment passport_details_fragment = new Passport_Details_Fragment();
                Bundle bundle = new Bundle();
                bundle.putInt("position", Integer.parseInt("" + v.getTag()));
                passport_details_fragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.content, passport_details_fragment, "detailpass")
                        .addToBackStack(null).commit();
                break;
            case R.id.text_buy:
                Home_page.bool_refreshPassTab =true;
                // The action is chosen by the button's exact label, so only the texts "Redeem",
                // "Buy" and "Refill" do anything.
                if ((((TextView) v.findViewById(R.id.text_buy)).getText().toString()).equals("Redeem")) {
                    // Stores the row so the redeem flow can find the passport after a location
                    // prompt.
                    Paper.book().write("passportRedeemLocation", v.getTag());
                    // The static flag makes this branch run only for the first redeem tap while
                    // Home_page keeps its state.
                    if (Home_page.first_redeem) {
                        getPermissionToReadUserLocation(getFragmentManager(), "passFrag", new RedeemLocationFragment());
                        if (ContextCompat.checkSelfPermission(getActivity(),android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            askToOnLocation(v.getTag().toString());
                        }
                        Home_page.first_redeem = false;
                        // Returning here skips the GPS check below on that first tap.
                        return;
                    }

                    // With GPS on, it opens the redeem screen for this row; otherwise it asks the
                    // user to turn location on, passing the row tag.
                    if (CheckGpsIsOnOrOFF(getFragmentManager(), "passFrag", new RedeemLocationFragment())) {
                        try {
                            RedeemLocationFragment redeemLocationFragment = new RedeemLocationFragment();
                            Bundle bundle1 = new Bundle();
                            bundle1.putInt("position", Integer.parseInt(v.getTag().toString()));
                            redeemLocationFragment.setArguments(bundle1);
                            getFragmentManager().beginTransaction().replace(R.id.content, redeemLocationFragment, "redeempass")
                                    .addToBackStack("").commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    else
                        askToOnLocation(v.getTag().toString());


                } else if ((((TextView) v.findViewById(R.id.text_buy)).getText().toString()).equals("Buy")) {
                    // Buy and Refill open the same purchase screen with only the row position.
                    BuyPassport buyPassport = new BuyPassport();
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("position", Integer.parseInt("" + v.getTag()));
                    buyPassport.setArguments(bundle1);
                    getFragmentManager().beginTransaction().replace(R.id.content, buyPassport, "buypass")
                            .addToBackStack("").commit();
                }
                else if ((((TextView) v.findViewById(R.id.text_buy)).getText().toString()).equals("Refill")) {
                    BuyPassport buyPassport = new BuyPassport();
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("position", Integer.parseInt("" + v.getTag()));
                    buyPassport.setArguments(bundle1);
                    getFragmentManager().beginTransaction().replace(R.id.content, buyPassport, "buypass")
                            .addToBackStack("").commit();
                }
                break;
        }

    }

    /**
     * Returns true only when today's date is strictly after endDate; e.g. an endDate equal to
     * today compares as 0 and is not expired. If either string fails to parse, it returns false.
     */
    private boolean getPassportIsExpired(String endDate) {
        boolean isExpired = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = sdf.parse(Utils.getCurrentTime());
            Date date2 = sdf.parse(endDate);
            if (date1.compareTo(date2) <= 0) {
                Log.wtf("PassportContentAdapter", "date2 is Greater than my date1");
            } else {
                isExpired = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return isExpired;
    }


    /**
     * Chooses between the list and the empty placeholder; a null list and a list with zero
     * passports both show the placeholder.
     */
    public void setAllPassportList(PassportDetails originalPassportList) {
        if (originalPassportList == null || originalPassportList.getPassports().size() == 0) {
            mPassportList.setVisibility(View.GONE);
            emptyPassportHolder.setVisibility(View.VISIBLE);
                emptyPassportHolderText.setText("We will be back shortly with more passports!");

        } else {
            // A new adapter is built on each refresh, so the list reflects the latest parsed data.
            PassportContentAdapter passportContentAdapter = new PassportContentAdapter(originalPassportList,this,activity,mImageLoader);
            mPassportList.setAdapter(passportContentAdapter);
            mPassportList.setVisibility(View.VISIBLE);
            emptyPassportHolder.setVisibility(View.GONE);
        }
    }
}
