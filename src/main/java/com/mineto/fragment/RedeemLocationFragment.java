/*
 * Lists where one cached passport can be redeemed. onCreateView picks the passport by argument or
 * by the index stored in Paper, shows how many redeems are left, and builds an adapter from the
 * passport and one location reading. A row tap opens a confirm dialog, and only its positive
 * button calls redeem. redeem posts the pid and the outlet id with the JWT and coordinates. On
 * success it updates the count and shows the server's message, whose OK switches to the passports
 * tab after a short delay.
 */
package com.mineto.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.mineto.R;
import com.mineto.activity.Home_page;
import com.mineto.adapter.RedeemLocationAdapter;
import com.mineto.model.Location;
import com.mineto.model.Passport;
import com.mineto.model.PassportDetails;
import com.mineto.model.UserLoginDetails;
import com.mineto.utils.Utils;

import im.delight.android.location.SimpleLocation;

import io.paperdb.Paper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The outlets of one cached passport, nearest first. Tapping an outlet asks to confirm, then
 * redeems the passport there (route redeem).
 */
public class RedeemLocationFragment extends BaseFragment implements View.OnClickListener {

    private Passport passport;
    /**
     * Kept so a successful redeem can redraw the rows in place.
     */
    private RedeemLocationAdapter adapter;
    private TextView tvLeft;
    /**
     * One location object serves both the adapter's starting point and the headers of the redeem
     * request.
     */
    private SimpleLocation location;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the Paper reads that follow.
        Paper.init(getActivity());
        View view = inflater.inflate(R.layout.redeem_location, container, false);
        setProgress(view.findViewById(R.id.progview));
        // Home_page re-shows a new instance without arguments after the location settings
        // dialog; the passport index is then the one the Redeem button stored.
        int position = getArguments() != null && getArguments().containsKey("position")
                ? getArguments().getInt("position")
                : Integer.parseInt("" + Paper.book().read("passportRedeemLocation", 0));
        // The passport list has to be cached already; if it is missing, the read returns null and
        // the next line fails.
        PassportDetails passportDetails = Paper.book().read("passportDetails");
        // Whichever way the index was found, it must fall inside the cached list.
        passport = passportDetails.getPassports().get(position);

        ((TextView) view.findViewById(R.id.redeemPassName)).setText(passport.getName());
        tvLeft = view.findViewById(R.id.redeemLeft);
        // Starts from the cached count; only a successful redeem replaces it with the server's
        // number.
        tvLeft.setText(getString(R.string.redeem_left, passport.getRedeemsLeft()));

        location = new SimpleLocation(getActivity());
        RecyclerView list = view.findViewById(R.id.redeemList);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The coordinates are taken once, when the list is built, so later moves do not reorder it
        // until the screen is made again.
        adapter = new RedeemLocationAdapter(passport, getActivity(), this, location.getLatitude(), location.getLongitude());
        list.setAdapter(adapter);
        return view;
    }

    /** A row click: the row's tag is its index in the sorted outlet list. */
    @Override
    public void onClick(View v) {
        // The tag is read as an index into passport.getLocations(), so the adapter's row order
        // must be that list's order.
        final int row = (Integer) v.getTag();
        final Location outlet = passport.getLocations().get(row);
        // Nothing is sent until the user confirms. The negative button only closes the dialog.
        new MaterialDialog.Builder(getActivity())
                .content(getString(R.string.redeem_confirm, passport.getName(), outlet.getName()))
                .positiveText(R.string.redeem_yes)
                .negativeText(R.string.redeem_no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        redeem(row, outlet);
                    }
                })
                .show();
    }

    /**
     * Posts one redeem of this passport at the given outlet. On success it records the row,
     * refreshes the count and shows the server's message. There is no request when offline.
     */
    private void redeem(final int row, Location outlet) {
        if (!Utils.isNetworkAvailable(getActivity())) {
            alertNetwork();
            return;
        }
        // The login is read at call time, so a token refreshed since the screen opened is used.
        UserLoginDetails userLoginDetails = Paper.book().read("userLoginDetails");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pid", passport.getPid());
            // The outlet id is not a mapped field of Location; it comes in its "id" key.
            jsonObject.put("location_id", "" + outlet.getAdditionalProperties().get("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgress();
        // Sent at HIGH priority, ahead of MEDIUM requests in the queue.
        AndroidNetworking.post(getString(R.string.url_api) + getString(R.string.redeem))
                .addJSONObjectBody(jsonObject)
                .addHeaders("Content-Type", "application/json")
                .addHeaders("X-HIP-KEY", userLoginDetails.getJwt())
                .addHeaders("X-HIP-LAT", "" + location.getLatitude())
                .addHeaders("X-HIP-LNG", "" + location.getLongitude())
                .setTag("redeem")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The answer is dropped if the fragment is no longer alive, since the
                        // views below would be gone.
                        if (!isAlive())
                            return;
                        hideProgress();
                        // The tapped row index is kept under checkinLocationPosition for later
                        // readers.
                        Paper.book().write("checkinLocationPosition", row);
                        adapter.notifyDataSetChanged();
                        // optInt gives 0 when "redeems_left" is absent, so the label would then
                        // show 0.
                        tvLeft.setText(getString(R.string.redeem_left, response.optInt("redeems_left")));
                        // As after a payment: OK goes to the passports, which are fetched again.
                        new MaterialDialog.Builder(getActivity())
                                .content(response.optString("success"))
                                .positiveText("OK")
                                .cancelable(false)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // The 800 ms delay runs the switch after the dialog has
                                        // closed, on the main thread's handler.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Replacing without the back stack means Back does
                                                // not return to this list. Tab 2 is then selected to
                                                // match the passports screen.
                                                performNoBackStackTransaction(getFragmentManager(), "passfrag", new Passport_Fragment());
                                                Home_page.bottomBar.selectTabAtPosition(2);
                                            }
                                        }, 800);
                                    }
                                })
                                .show();
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (isAlive()) {
                            hideProgress();
                            onErrorResponse(anError);
                        }
                    }
                });
    }
}
