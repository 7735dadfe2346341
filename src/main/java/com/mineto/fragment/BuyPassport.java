/*
 * Drives buying a passport from the cached list. onCreateView picks the passport at the "position"
 * argument and shows its name, description and price. The pay button calls createOrder, which
 * posts the sku and coupon with the user's JWT and current coordinates. On success it writes the
 * order details to Paper, then hands off to PassportGiftFragment.openCheckout with the server's
 * total. When "fromPassToGift" is set, the fragment instead becomes a plain container for a nested
 * gift screen and forwards activity results to it.
 */
package com.mineto.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.mineto.R;
import com.mineto.activity.Home_page;
import com.mineto.model.Passport;
import com.mineto.model.PassportDetails;
import com.mineto.model.UserLoginDetails;
import com.mineto.utils.Utils;

import im.delight.android.location.SimpleLocation;

import io.paperdb.Paper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buys or refills the passport at argument "position" of the cached Paper "passportDetails":
 * creates the order (buyPassport), stores what Home_page.onPaymentSuccess reads, then opens
 * Razorpay. With "fromPassToGift" it only hosts PassportGiftFragment.
 */
public class BuyPassport extends BaseFragment {

    /** Index into the cached passport list; Home_page.onPaymentSuccess reads it. */
    public static int position;
    /** The coupon sent with the last order, "" for none. */
    public static String couponApply = "";

    /**
     * Assigned only on the normal path of onCreateView. On the gift path it stays null, and
     * createOrder is never wired up there.
     */
    private Passport passport;
    private UserLoginDetails userLoginDetails;
    private EditText etCoupon;
    private TextView tvTotal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paper must be initialised before any book() read or write below.
        Paper.init(getActivity());
        // Stored before the branch, so the static index is set on the gift path as well as on the
        // buy path.
        position = getArguments().getInt("position", 0);
        if (getArguments().getBoolean("fromPassToGift", false)) {
            // The gift screen lives in this fragment's child manager. The frame takes the id
            // "content" so the gift screen's own replace(R.id.content, ..) calls land in it.
            FrameLayout frame = new FrameLayout(getActivity());
            frame.setId(R.id.content);
            // Home_page.onPaymentSuccess finds the passport by this id after a gift too.
            Paper.book().write("passportId", getArguments().getString("pid"));
            // A child fragment saved across re-creation is restored by the child manager, so this
            // check keeps a second gift screen from being stacked on it.
            if (getChildFragmentManager().findFragmentByTag("giftpass") == null) {
                PassportGiftFragment gift = new PassportGiftFragment();
                // Copies this fragment's arguments, so the gift screen sees the same position, pid
                // and flags.
                gift.setArguments(new Bundle(getArguments()));
                getChildFragmentManager().beginTransaction().add(R.id.content, gift, "giftpass").commit();
            }
            return frame;
        }

        View view = inflater.inflate(R.layout.buy_passport, container, false);
        setProgress(view.findViewById(R.id.progview));
        setError(view.findViewById(R.id.partError));
        userLoginDetails = Paper.book().read("userLoginDetails");
        // The passport list must already be cached by earlier screens. A null read fails on the
        // next line.
        PassportDetails passportDetails = Paper.book().read("passportDetails");
        // position must be a valid index into the cached list; no bounds check is done here.
        passport = passportDetails.getPassports().get(position);

        ((TextView) view.findViewById(R.id.buyPassName)).setText(passport.getName());
        ((TextView) view.findViewById(R.id.buyPassDesc)).setText(passport.getDescription());
        ((TextView) view.findViewById(R.id.buyPassPrice)).setText(passport.getPrice());
        etCoupon = view.findViewById(R.id.buyCoupon);
        tvTotal = view.findViewById(R.id.buyTotal);
        view.findViewById(R.id.buyPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder();
            }
        });
        return view;
    }

    /**
     * Contact-picker results reach this fragment (tag "giftpass") from Home_page; they are handed
     * to the gift screen inside it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment gift = getChildFragmentManager().findFragmentByTag("giftpass");
        if (gift != null)
            gift.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the order for the current passport with the coupon field's text. On a valid answer it
     * stores the values that the payment-success handler reads, then starts checkout. There is no
     * request when the network is down.
     */
    private void createOrder() {
        if (!Utils.isNetworkAvailable(getActivity())) {
            alertNetwork();
            return;
        }
        // Trimmed, so a field holding only spaces is sent as the empty coupon.
        couponApply = etCoupon.getText().toString().trim();
        // The coordinates read from this object go out as the X-HIP-LAT and X-HIP-LNG headers.
        // They are read as the request is built, so they are whatever the location source reports
        // at that moment.
        SimpleLocation location = new SimpleLocation(getActivity());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sku", passport.getPid());
            jsonObject.put("source", "Android");
            jsonObject.put("coupon", couponApply);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgress();
        AndroidNetworking.post(getString(R.string.url_api) + getString(R.string.buyPassport))
                .addJSONObjectBody(jsonObject)
                .addHeaders("Content-Type", "application/json")
                .addHeaders("X-HIP-KEY", userLoginDetails.getJwt())
                .addHeaders("X-HIP-LAT", "" + location.getLatitude())
                .addHeaders("X-HIP-LNG", "" + location.getLongitude())
                .setTag("buyPassport")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply can arrive after the fragment has gone. Skipping all work then
                        // avoids touching views and strings of a detached fragment.
                        if (!isAlive())
                            return;
                        hideProgress();
                        try {
                            // Both required fields are read before anything is written. If
                            // transaction_value or reference_id is missing, getInt or getString
                            // throws first, nothing reaches Paper, and the catch shows a server
                            // error.
                            int total = response.getInt("transaction_value");
                            Paper.book().write("refrenceId", response.getString("reference_id"));
                            Paper.book().write("total_afterDiscount", total);
                            // optBoolean stores false when the server omits "isRefrel".
                            Paper.book().write("isRefrel", response.optBoolean("isRefrel", false));
                            Paper.book().write("passportId", passport.getPid());
                            // This flag and Home_page.isGift together mark the coming payment as a
                            // plain purchase rather than a gift.
                            Paper.book().write("giftScreen", false);
                            tvTotal.setText(getString(R.string.buy_total, total));
                            Home_page.isGift = false;
                            // Checkout gets the server's total, not the listed price. For example,
                            // a 500 passport with a coupon that the server prices at 450 shows and
                            // passes 450.
                            PassportGiftFragment.openCheckout(BuyPassport.this, userLoginDetails, passport.getName(), total);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            alertServerError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (isAlive()) {
                            hideProgress();
                            // Any network or HTTP failure is handed to the shared error handler
                            // once the spinner is hidden.
                            onErrorResponse(anError);
                        }
                    }
                });
    }
}
