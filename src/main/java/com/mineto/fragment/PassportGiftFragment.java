/*
 * Lets the user gift a passport to one or more recipients, collect payment through either Razorpay
 * checkout or a Simpl pay-later authorization, and then confirm the gift with the backend.
 * Recipients come from manual entry or from the ContactManager picker. Both sources add to
 * contactsList and to the parallel contactsManualPhone list, and each change recomputes price as
 * the unit price argument times the recipient count. Both pay buttons go through
 * sendCouponRequest, which stores the returned reference id and transaction value in Paper. The
 * Razorpay branch then opens checkout. The Simpl branch confirms with Simpl's transaction API, and
 * TranjectionSuccessSimple then verifies the gift using the stored Paper values.
 */
package com.mineto.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.clevertap.android.sdk.exceptions.InvalidEventNameException;
import com.mineto.R;
import com.mineto.activity.Home_page;
import com.mineto.contact.ContactManager;
import com.mineto.contact.Contact_old;
import com.mineto.contact.PassportGiftContactAdapter;
import com.mineto.country_andcode_picker.CountryCodePicker;
import com.mineto.model.PassportDetails;
import com.mineto.model.UserLoginDetails;
import com.mineto.utils.Utils;
import com.razorpay.Checkout;
import com.lansaro.android.sdk.Simpl;
import com.lansaro.android.sdk.SimplAuthorizeTransactionListener;
import com.lansaro.android.sdk.SimplTransactionAuthorization;
import com.lansaro.android.sdk.SimplUser;
import com.lansaro.android.sdk.SimplUserApprovalListenerV2;

import im.delight.android.location.SimpleLocation;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the pick, add and pay views, and as the adapter's remove
 * callback so that removals can reprice the order.
 */
public class PassportGiftFragment extends BaseFragment implements View.OnClickListener, PassportGiftContactAdapter.RemoveContactListener {

    /**
     * Request code for the ContactManager launch; onActivityResult ignores any result that carries
     * a different code.
     */
    private final int CONTACT_PICK_REQUEST = 1000;
    /**
     * Phone strings already added, used for duplicate checks and kept index-aligned with
     * contactsList so that recyclerViewListClicked can remove by the same position.
     */
    public ArrayList<String> contactsManualPhone;
    public TextView tvPayAmount;
    /**
     * Total in whole rupees, for example 499 per recipient times 3 recipients gives 1497; it is
     * multiplied by 100 wherever paise are needed.
     */
    public int price;
    public CardView cardview_contactList;
    public PassportGiftContactAdapter passportGiftContactAdapter;
    /**
     * Shared with PassportGiftContactAdapter, which renders this same list instance.
     */
    public ArrayList<Contact_old> contactsList = new ArrayList<>();
    /**
     * Static, so it refers to the field of the most recently created view.
     */
    public static EditText etContactNumber;
    /**
     * Picker values captured just before the contact picker opens and read back in
     * onActivityResult; the defaults apply if no pick has happened yet.
     */
    public static String countryCode = "91", phoneLength = "10";
    UserLoginDetails userLoginDetails;
    PassportDetails passportDetails;
    SimpleLocation location;
    CleverTapAPI cleverTap;
    private TextView tvPayText;
    private InputMethodManager inputMethodManager;
    private EditText etContactName, etContactEmail;
    private View prog;
    CountryCodePicker ccp;

    public PassportGiftFragment() {

    }


    /**
     * Initialises the Paper and Simpl SDKs, records the screen view, wires the inputs and the
     * contact list, and decides whether the Simpl button is shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.passport_gift_fragment, container, false);
        // Paper must be initialised before the Paper reads and writes further down.
        Paper.init(getActivity());
        Simpl.init(getActivity());
        Simpl.getInstance();
        // If CleverTap setup throws, cleverTap stays null, and every later analytics push checks
        // for null first.
        try {
            cleverTap = CleverTapAPI.getInstance(getActivity());
        } catch (CleverTapMetaDataNotFoundException e) {
            e.printStackTrace();
        } catch (CleverTapPermissionsNotSatisfied cleverTapPermissionsNotSatisfied) {
            cleverTapPermissionsNotSatisfied.printStackTrace();
        }
        if (cleverTap != null) {
            cleverTap.event.push("Gift passport viewed");
        }
        // Marks in Paper that the profile flow was entered from the gift screen and clears the
        // edited-from marker.
        Paper.book().write("profileGift","gift");
        Paper.book().write("profileEditedFrom","");
        location = new SimpleLocation(getActivity());

        // userLoginDetails supplies the JWT header, the Simpl user and the checkout prefill, so
        // later calls assume it is stored.
        userLoginDetails = Paper.book().read("userLoginDetails");
        passportDetails = Paper.book().read("passportDetails");
        cardview_contactList = view.findViewById(R.id.cardview_contactList);
        tvPayText = view.findViewById(R.id.tv_pay_text);
        tvPayAmount = view.findViewById(R.id.tv_pay_amount);
        ccp = view.findViewById(R.id.ccp);
        TextView tvContactAdd = view.findViewById(R.id.tv_add_contact);
        etContactName = view.findViewById(R.id.et_contact_name);
        etContactNumber = view.findViewById(R.id.et_contact_number);
        etContactEmail = view.findViewById(R.id.et_contact_email);
        LinearLayout llPayContainer = view.findViewById(R.id.ll_pay_container);

        LinearLayout btnPickContact = view.findViewById(R.id.btn_pick_contacts);
        prog = view.findViewById(R.id.progview);
        // Contact List
        RecyclerView mContactsList = view.findViewById(R.id.rv_contacts);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mContactsList.setLayoutManager(layoutManager);
        mContactsList.setHasFixedSize(true);

        final Button normalButton = view.findViewById(R.id.simpl_button);
        final Handler handler = new Handler();

        passportGiftContactAdapter = new PassportGiftContactAdapter(contactsList, getActivity(), this, cardview_contactList);
        mContactsList.setAdapter(passportGiftContactAdapter);

       // Prefills the country prefix on the first touch of an empty number field.
       etContactNumber.setOnTouchListener(new View.OnTouchListener() {
           @Override
           public boolean onTouch(View v, MotionEvent event) {
               if (etContactNumber.getText().toString().equals("")) {
                   etContactNumber.setText("+" + ccp.getSelectedCountryCode());
               }
               // Returning false lets the touch continue to normal focus and cursor handling.
               return false;
           }
       });
        // Keeps the selected country code in the number field: once the field is non-empty, any
        // text that no longer contains the code is reset to "+code".
        etContactNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!etContactNumber.getText().toString().contains(ccp.getSelectedCountryCode()) && !etContactNumber.getText().toString().equalsIgnoreCase("")) {
                    etContactNumber.setText("+" + ccp.getSelectedCountryCode());
                    // Moves the cursor to the end after the reset, so the next typed digit follows
                    // the prefix.
                    etContactNumber.setSelection(etContactNumber.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Click listeners
        btnPickContact.setOnClickListener(this);
        llPayContainer.setOnClickListener(this);
        tvContactAdd.setOnClickListener(this);

        contactsManualPhone = new ArrayList<>();
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // A cached "allow" shows the Simpl button at once with the cached label. Otherwise Simpl
        // is asked whether the user is approved, and a positive answer is cached for the next
        // visit.
        if (getSharedPreference("paylater").equalsIgnoreCase("allow")) {
            normalButton.setVisibility(View.VISIBLE);
            normalButton.setText(getSharedPreference("payButtonText"));
        } else {
            // Identifies the user to Simpl by the stored email and mobile number.
            SimplUser user = new SimplUser(userLoginDetails.getEmail(), userLoginDetails.getMobile());
            Simpl.getInstance().isUserApproved(user)
                    .execute(
                            new SimplUserApprovalListenerV2() {
                                @Override
                                public void onSuccess(final boolean status, final String buttonText, final boolean showSimplIntroduction) {
                                    // The callback can arrive after the fragment is detached, so a
                                    // null activity skips the UI update.
                                    if (getActivity() != null) {
                                        // The approval callback is not assumed to run on the main
                                        // thread, so view changes are posted to it.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (status){
                                                    normalButton.setVisibility(View.VISIBLE);
                                                    setSharedPreference("paylater","allow");
                                                    setSharedPreference("payButtonText",buttonText);
                                                }
                                            }
                                        });
                                    }
                                    Log.v("response",""+status);
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    Log.v("response",""+throwable.getMessage());
                                }
                            }
                    );
        }
       // Simpl payment path: this button authorises price in paise, then runs the same coupon
       // request as Razorpay with mode "simple" and the Simpl token.
       normalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                // With no recipients, the progress shown just above is hidden again and nothing is
                // charged.
                if (contactsList.size() == 0) {
                    hideProgress();
                    Toast.makeText(getActivity(), "Please add atleast one recipient to proceed ", Toast.LENGTH_SHORT).show();
                } else {
                    // Amount in paise, for example 1497 rupees becomes 149700.
                    Simpl.getInstance().authorizeTransaction(getActivity(), price * 100)
                            .execute(new SimplAuthorizeTransactionListener() {
                                @Override
                                public void onSuccess(final SimplTransactionAuthorization transactionAuthorization) {
                                    // You should now call the backend to debit this payment amount.
                                    Log.d("sucess", transactionAuthorization.toString());
                                    // The handler was created on the main thread in onCreateView,
                                    // so posting to it moves the request and the UI work onto that
                                    // thread.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendCouponRequest("simple",transactionAuthorization.getTransactionToken());
                                        }
                                    });
                                }

                                @Override
                                public void onError(final Throwable throwable) {
                                    // Something went wrong. Handle this gracefully
                                    Log.e("success f", "While authorizing a transaction", throwable);
                                    // Errors also return to the main thread before the progress
                                    // view and the toast are touched.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideProgress();
                                            Toast.makeText(getActivity(), "Error " + throwable.getMessage(),
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            });
                }
            }
        });
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void showProgress() {
        prog.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideProgress() {
        prog.setVisibility(View.GONE);
    }

    /**
     * Dispatches the three click targets registered in onCreateView by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pick_contacts:
                // Flags in Paper that the picker was opened from the gift screen.
                Paper.book().write("giftScreen", true);
                // Captures the current country and number length, because onActivityResult formats
                // the picked numbers with these values.
                countryCode = ccp.getSelectedCountryCode();
                phoneLength = ccp.getSelectedCountryNumberLength();
                // Started through the Home_page activity, so the result is delivered to that
                // activity's onActivityResult with this request code.
                Intent contactPicker = new Intent(getActivity(), ContactManager.class);
                ((Home_page)getActivity()).startActivityForResult(contactPicker, CONTACT_PICK_REQUEST);
                break;
            case R.id.tv_add_contact:
                // validate already shows its own toast and focus when it fails, so a failed check
                // simply does nothing here.
                if (validate()) {
                    inputMethodManager.hideSoftInputFromWindow(tvPayText.getWindowToken(), 0);
                    //Validation Code
                    if (contactsManualPhone.contains(etContactNumber.getText().toString())) {
                        // Duplicates are matched on the raw field text, for example
                        // "+919876543210".
                        Toast.makeText(getActivity(), "Number already present in list", Toast.LENGTH_SHORT).show();
                    } else {
                        // The list card is revealed once the first recipient is added.
                        cardview_contactList.setVisibility(View.VISIBLE);
                        Contact_old manualContacts = new Contact_old();
                        manualContacts.setContactName(etContactName.getText().toString());
                        // Stores the number as "+code-digits", for example "+91-9876543210", after
                        // stripping the code that the text watcher prefixed.
                        manualContacts.setContactNumber("+"+ccp.getSelectedCountryCode() + "-" + etContactNumber.getText().toString().replace("+"+ccp.getSelectedCountryCode(), ""));
                        manualContacts.setContactEmail(etContactEmail.getText().toString());
                        // Appended at the same moment as contactsList so that both lists keep the
                        // same positions.
                        contactsManualPhone.add(etContactNumber.getText().toString());
                        contactsList.add(manualContacts);
                        passportGiftContactAdapter.notifyDataSetChanged();
                        // Strips every non-digit from the price argument before multiplying, for
                        // example "₹499" becomes 499, and 499 times 2 recipients gives 998. A
                        // missing or digit-free argument makes parseInt throw.
                        price = Integer.parseInt(getArguments().getString("price", "").replaceAll("[^0-9]", "")) * (contactsList.size());
                        tvPayAmount.setText("\u20B9" + String.valueOf(price));
                        etContactName.setText("");
                        etContactEmail.setText("");
                        // Clearing the number leaves the field empty, so the next touch prefills
                        // the country code again.
                        etContactNumber.setText("");
                        etContactName.requestFocus();
                    }
                }
                break;
            // Razorpay path: the coupon request runs with mode "buy" and no token, and checkout
            // opens once the request succeeds.
            case R.id.ll_pay_container:
                inputMethodManager.hideSoftInputFromWindow(tvPayText.getWindowToken(), 0);
                if (contactsList.size() == 0) {
                    Toast.makeText(getActivity(), "Please add atleast one recipient to proceed ", Toast.LENGTH_SHORT).show();
                } else {
                    sendCouponRequest("buy","");
                }
                break;

        }

    }

    /**
     * Requires a non-blank name and a number whose length after the "+code" prefix equals the
     * picker's expected length.
     */
    private boolean validate() {
        inputMethodManager.hideSoftInputFromWindow(tvPayText.getWindowToken(), 0);
        //Validation Code
        if (!isNotEmpty(etContactName.getText().toString())) {
            Toast.makeText(getActivity(), getString(R.string.error_reg_firstname), Toast.LENGTH_SHORT).show();
            etContactName.requestFocus();
            return false;
        } else if (!(isNotEmpty(etContactNumber.getText().toString()) && etContactNumber.getText().toString().replace("+"+ccp.getSelectedCountryCode(), "").length() == Integer.parseInt(ccp.getSelectedCountryNumberLength()))) {
            Toast.makeText(getActivity(), getString(R.string.error_reg_mobile), Toast.LENGTH_SHORT).show();
            etContactNumber.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Strings count as present only when not blank after trim, lists and maps only when non-empty,
     * other non-null objects always, and null never.
     */
    @Override
    protected boolean isNotEmpty(Object object) {
        if (object != null) {
            if (object instanceof String) {
                if (((String) object).trim().length() > 0) {
                    return true;
                }
            } else if (object instanceof List) {
                if (((List) object).size() > 0) {
                    return true;
                }
            } else if (object instanceof Map) {
                return ((Map)object).size() > 0;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Merges the contacts chosen in ContactManager into the recipient list, dropping duplicates,
     * and reprices the order.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CONTACT_PICK_REQUEST) {
            // A cancelled picker or a result without CONTACTS_DATA leaves the list unchanged.
            if (resultCode == Activity.RESULT_OK && data.hasExtra("CONTACTS_DATA")) {
                ArrayList<Contact_old> pickedContacts = data.getParcelableArrayListExtra("CONTACTS_DATA");
                if (pickedContacts != null) {
                    cardview_contactList.setVisibility(View.VISIBLE);
                    // Uses the length captured when the picker was opened, not the picker's
                    // current value.
                    int phoneLengthInteger = Integer.parseInt(phoneLength);
                    for (Contact_old pickedContact : pickedContacts) {
                        // An empty result means the contact has fewer digits than the required
                        // length.
                        String phone = getFormattedNumber(pickedContact.getContactNumber(), phoneLengthInteger);
                        pickedContact.setContactNumber("+"+countryCode + "-" + phone);
                        // Stops at the first number that is too short. Contacts already added
                        // stay, and the rest of the batch is skipped.
                        if (phone.equals("")) {
                            Toast.makeText(getActivity(), getString(R.string.error_reg_mobile), Toast.LENGTH_SHORT).show();
                            break;
                        } else if (!contactsManualPhone.contains(phone)) {
                            // Picked numbers are tracked by their bare local digits, for example
                            // "9876543210".
                            contactsManualPhone.add(phone);
                            contactsList.add(pickedContact);
                        }
                    }
                    passportGiftContactAdapter.notifyDataSetChanged();
                    // The total is recomputed from the full list count after the merge, so
                    // duplicates that were dropped do not add to the price.
                    price = Integer.parseInt(getArguments().getString("price", "").replaceAll("[^0-9]", "")) * (contactsList.size());
                    tvPayAmount.setText("\u20B9" + String.valueOf(price));
                }
            }
        }
    }


    /**
     * Keeps only the last length digits of the number, which drops any leading country or trunk
     * digits. For example, "+91 (987) 654-3210" with a length of 10 becomes "919876543210" and
     * then "9876543210".
     */
    private String getFormattedNumber(String phoneNumber, int length) {
        // Every non-digit is removed here, including spaces, brackets, "+" and "-".
        String phone = phoneNumber.replaceAll("\\D+", "");
        phone = phone.replaceAll("[\\s\\(\\)]+", "");
        String phoneS;
        // Numbers shorter than length give an empty string, which the caller treats as invalid.
        if (phone.length() >= length) {
            phoneS = phone.substring(phone.length() - length);
        } else {
            phoneS = "";
        }
        return phoneS;
    }

    /**
     * Called by the adapter when a row is removed, with position indexing the same slot in
     * contactsManualPhone.
     */
    @Override
    public void recyclerViewListClicked(int listSize, int position) {
        contactsManualPhone.remove(position);
        if (contactsList.size() == 0) {
            // With no recipients left, the amount shows a bare "0" without the rupee sign.
            tvPayAmount.setText("0");
        } else {
            price = Integer.parseInt(getArguments().getString("price", "").replaceAll("[^0-9]", "")) * (contactsList.size());
            tvPayAmount.setText("\u20B9" + String.valueOf(price));
        }
    }

    /**
     * Registers the gift with the backend and then continues the payment. Pass "buy" to open
     * Razorpay, or any other mode (onCreateView passes "simple") to confirm through Simpl with the
     * given token.
     */
    public void sendCouponRequest(final String buy, final String authorizationToken) {
        JSONObject jsonObject = new JSONObject();
        // Sets the static Home_page gift flag before any payment step starts.
        Home_page.isGift = true;
        try {
            jsonObject.put("sku", getArguments().getString("pid", ""));
            jsonObject.put("source", "Android");
            HashMap<String, Object> chargeDetails = new HashMap<>();
            chargeDetails.put("Amount", price);
            chargeDetails.put("Payment Type", "Gift - "+buy);
            chargeDetails.put("Total contact gifted", contactsList.size());
            // Reads the reference id stored by an earlier request; the new one is written only
            // when this request's response arrives.
            chargeDetails.put("Refrence Id", Paper.book().read("refrenceId"));
            chargeDetails.put("Passport Id", getArguments().getString("pid", ""));
            chargeDetails.put("source", "Android");
            chargeDetails.put("Staus", "Gift initiated");
            // Stores the order details in Paper, including the full recipient list under
            // "contactlist", so they can be read after this request returns.
            Paper.book().write("Amount", price);
            Paper.book().write("Payment_Type", "Gift");
            Paper.book().write("Total_contact_gifted", contactsList.size());
            Paper.book().write("Passport_Id", getArguments().getString("pid", ""));
            Paper.book().write("source", "Android");
            Paper.book().write("Staus", "Gift initiated");
            Paper.book().write("contactlist",contactsList);
            ArrayList<HashMap<String, Object>> items = new ArrayList<>();

            JSONArray jsonArray = new JSONArray();
            // Builds the request contacts and the analytics items together in one pass, so both
            // carry the same recipients in the same order.
            for (int k = 0; k < contactsList.size(); k++) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("name", contactsList.get(k).getContactName());
                // Sends the mobile as digits only, for example "+91-9876543210" becomes
                // "919876543210".
                jsonObject1.put("mobile", contactsList.get(k).getContactNumber().replace("+", "").replace("-", ""));
                jsonObject1.put("email", contactsList.get(k).getContactEmail());
                jsonArray.put(jsonObject1);
                HashMap<String,Object> item1 = new HashMap<>();
                item1.put("Name",contactsList.get(k).getContactName());
                item1.put("Mobile",contactsList.get(k).getContactNumber().replace("+", "").replace("-", ""));
                items.add(item1);
            }
            // This JSON step sits inside the try block, so a JSONException anywhere above also
            // skips the analytics push but still sends whatever body was built.
            jsonObject.put("contacts", jsonArray);
            // An invalid event name is ignored, so analytics never blocks the request.
            try {
                if (cleverTap != null) {
                    cleverTap.event.push("Charged",chargeDetails,items);
                }
            } catch (InvalidEventNameException ignore){

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.v("jsonobject", jsonObject.toString());
        // When offline, only the network alert is shown and no payment step starts.
        if (Utils.isNetworkAvailable(getActivity())) {
            // Authenticates with the stored JWT and sends the current latitude and longitude as
            // headers.
            AndroidNetworking.post(getString(R.string.url_api)+getString(R.string.giftPassport))
                    .addJSONObjectBody(jsonObject)
                    .addHeaders("Content-Type", "application/json")
                    .addHeaders("X-HIP-KEY", userLoginDetails.getJwt())
                    .addHeaders("X-HIP-LAT", ""+location.getLatitude())
                    .addHeaders("X-HIP-LNG", ""+location.getLongitude())
                    .setTag("giftcard")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            Log.v("Response", jsonObject.toString());
                            // payment process
                            try {
                                // transaction_value and reference_id are stored as
                                // total_afterDiscount and refrenceId, and TranjectionSuccessSimple
                                // reads them back.
                                Paper.book().write("total_afterDiscount", jsonObject.getInt("transaction_value"));
                                Paper.book().write("refrenceId",jsonObject.getString("reference_id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Any mode other than "buy" is treated as the Simpl path.
                            if (buy.equalsIgnoreCase("buy")){
                                initiateRazorPayPayment();
                            }
                            else {
                                try {
                                    // The Simpl token and the new reference id go to the Simpl
                                    // confirmation. Progress is hidden right after the call
                                    // returns, while the confirmation request is still in flight.
                                    getConfirmationFromSimpleBackend(authorizationToken,jsonObject.getString("reference_id"),jsonObject.getInt("transaction_value"),getArguments().getString("pid", ""),"");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                hideProgress();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            Log.v("Response 1", "" + anError.getErrorBody());
                            // UI work is skipped once the fragment is no longer alive.
                            if (isAlive()) {
                                hideProgress();
                                onErrorResponse(anError);
                            }
                        }
                    });
        } else {
            alertNetwork();
        }
    }

    /**
     * Opens checkout for the current price, described by the name of the passport at the
     * "position" argument (0 when absent).
     */
    private void initiateRazorPayPayment() {
        Home_page.isGift = true;
        openCheckout(this, userLoginDetails, passportDetails.getPassports().get(getArguments().getInt("position", 0)).getName(), price);
    }

    /** Razorpay's checkout for price rupees, prefilled with the user; BuyPassport opens it too. */
    static void openCheckout(Fragment fragment, UserLoginDetails userLoginDetails, String description, int price) {
        // The checkout image is read from a string resource.
        final String PAYMENTLOGOURL = fragment.getResources().getString(R.string.image_icon_razorpay);
        Checkout checkout = new Checkout();
        checkout.setPublicKey("YOUR_RAZORPAY_KEY_ID");
        try {
            JSONObject object = new JSONObject();
            object.put("description", description);
            object.put("image", PAYMENTLOGOURL);
            object.put("currency", "INR");
            // Razorpay takes the amount in paise, so 1497 rupees is sent as 149700.
            object.put("amount", (price * 100));
            object.put("theme", new JSONObject("{color: '#b11624'}"));
            object.put("name", userLoginDetails.getFirstName());
            JSONObject prefill = new JSONObject();
            prefill.put("email", userLoginDetails.getEmail());
            prefill.put("contact", userLoginDetails.getMobile());
            prefill.put("name", userLoginDetails.getFirstName() + " " + userLoginDetails.getLastName());
            object.put("prefill", prefill);
            // Setup failures from JSON building or opening checkout are reported as a toast with
            // the exception message.
            checkout.open(fragment.getActivity(), object);
        } catch (Exception e) {
            Toast.makeText(fragment.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Verifies the completed gift with the backend using the Paper-stored reference id and
     * transaction value plus the given payment id, then returns to the passports screen. The Simpl
     * path passes its authorization token as the id.
     */
    public void TranjectionSuccessSimple(final String razorpayPaymentID) {
        try {
            // If this first network check fails, nothing is shown and no request is sent.
            if (Utils.isNetworkAvailable(getActivity())) {
                // The dialog cannot be cancelled, so it stays until the response or the error
                // handler dismisses it.
                final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.ProgressDialogTheme);
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                progressDialog.show();

                // These values were written to Paper by sendCouponRequest's response handler, so
                // this must run after that response.
                JSONObject jsonObjectReq = new JSONObject();
                try {
                    jsonObjectReq.put("reference_id", Paper.book().read("refrenceId"));
                    jsonObjectReq.put("transaction_id", razorpayPaymentID);
                    // If any of these puts fails, the request is still sent without the remaining
                    // fields.
                    jsonObjectReq.put("transaction_value", Paper.book().read("total_afterDiscount"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                Log.v("response 0", jsonObjectReq.toString());
                UserLoginDetails userLoginDetails = Paper.book().read("userLoginDetails");

                // A second check just before posting; only this one shows the network alert.
                if (Utils.isNetworkAvailable(getActivity())) {
                    AndroidNetworking.post(getString(R.string.url_api)+getString(R.string.verifyGift))
                            .addJSONObjectBody(jsonObjectReq)
                            .addHeaders("Content-Type", "application/json")
                            .addHeaders("X-HIP-KEY", userLoginDetails.getJwt())
                            .addHeaders("X-HIP-LAT", ""+location.getLatitude())
                            .addHeaders("X-HIP-LNG", ""+location.getLongitude())
                            .setTag("verifyTranjection")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    Log.v("Response", jsonObject.toString());
                                    // A response without "success" throws here, which leads to the
                                    // catch branch that shows "error" instead.
                                    try {
                                        if (cleverTap != null) {
                                            cleverTap.event.push("Charged Success");
                                        }
                                        progressDialog.dismiss();
                                        // The success dialog cannot be dismissed without pressing
                                        // OK, which starts the navigation.
                                        new MaterialDialog.Builder(getActivity())
                                                .content(jsonObject.getString("success"))
                                                .positiveText("OK")
                                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                        // transaction completed, go back to the passports screen
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Replaces this screen with Passport_Fragment 800 ms
                                                                // after OK without a back-stack entry, so back does
                                                                // not return to the finished gift form.
                                                                performNoBackStackTransaction(getFragmentManager(), "passfrag", new Passport_Fragment());
                                                            }
                                                        }, 800);
                                                    }
                                                })
                                                .cancelable(false)
                                                .show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        try {
                                            // Falls back to the backend's "error" text; if that
                                            // key is also missing, no message is shown, but the
                                            // dialog is still dismissed.
                                            alert(jsonObject.getString("error"));
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                        progressDialog.dismiss();
                                    }

                                }

                                @Override
                                public void onError(ANError anError) {
                                    Log.v("Response 1", "" + anError.getErrorBody());
                                    progressDialog.dismiss();
                                    if (isAlive()) {
                                        onErrorResponse(anError);
                                    }
                                }
                            });
                } else {
                    alertNetwork();
                }
            }
        } catch (Exception e) {
            Log.e("com.merchant", e.getMessage(), e);
        }
    }

    /**
     * Confirms a Simpl payment through Simpl's transactions endpoint, then verifies the gift
     * through TranjectionSuccessSimple. The amount is in rupees, and display_name is blank from
     * sendCouponRequest.
     */
    public void getConfirmationFromSimpleBackend(String authorizationToken, String transaction_token, int amount, String sku, String display_name){
        showProgress();
        // Builds a single line item of quantity 1 that carries the full amount.
        JSONObject jsonObject = new JSONObject();
        try {
            // The Simpl authorization token goes in transaction_token, and the parameter named
            // transaction_token, which holds the backend reference id, becomes order_id.
            jsonObject.put("transaction_token", authorizationToken);
            // Converts rupees to paise, for example 1497 becomes 149700.
            jsonObject.put("amount_in_paise", amount * 100);
            jsonObject.put("order_id",transaction_token);
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("sku", sku);
            jsonObject1.put("display_name", display_name);
            jsonObject1.put("quantity",1);
            // The unit price equals the order total because the quantity is always 1.
            jsonObject1.put("unit_price_in_paise", amount * 100);
            jsonArray.put(jsonObject1);
            jsonObject.put("items",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.v("jsonobject", jsonObject.toString());
        // When offline, only the network alert is shown, and the progress shown above stays
        // visible.
        if (Utils.isNetworkAvailable(getActivity())) {
            AndroidNetworking.post("https://api.getsimpl.com/api/v1.1/transactions")
                    .addJSONObjectBody(jsonObject)
                    .addHeaders("Content-Type", "application/json")
                    .addHeaders("X-HIP-KEY", userLoginDetails.getJwt())
                    .addHeaders("X-HIP-LAT", ""+location.getLatitude())
                    .addHeaders("X-HIP-LNG", ""+location.getLongitude())
                    .addHeaders("Authorization","YOUR_SIMPL_SECRET_KEY")
                    .setTag("simpleVerify")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            Log.v("Response", jsonObject.toString());
                            try {
                                // Continues only when "success" is true. A false value or a
                                // missing key gives the same failure toast and hides progress.
                                if (jsonObject.getBoolean("success")) {
                                    // sucess process
                                    TranjectionSuccessSimple(authorizationToken);
                                } else {
                                    // On failure, no verification request is sent.
                                    Toast.makeText(getActivity(), "Transaction failed!!", Toast.LENGTH_SHORT).show();
                                    hideProgress();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "Transaction failed!!", Toast.LENGTH_SHORT).show();
                                hideProgress();
                            }

                        }

                        @Override
                        public void onError(ANError anError) {
                            Log.v("Response 12", "" + anError.getErrorBody());
                            // Progress is hidden and the shared error handler runs, with no
                            // isAlive check on this path.
                            hideProgress();
                            onErrorResponse(anError);
                        }
                    });
        } else {
            alertNetwork();
        }
    }
}
