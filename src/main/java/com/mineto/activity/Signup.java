/*
 * Collects and validates a new user's sign-up details, prefills them from the launching Intent
 * according to its regsource extra, and posts them as JSON to the login/signup endpoint. onCreate
 * wires the form, keeps the mobile field tied to its country code and attaches the date picker.
 * The signup button runs isValid, which also fills nameArray; both request builders read that
 * array. Sign-ups other than "truecaller" first pass through a READ_SMS permission request, and
 * its result callback may start the request itself. A response with "otpid" leads to
 * Otp_verification; any other response is read as UserLoginDetails, stored, pushed to CleverTap
 * and leads to Home_page.
 */
package com.mineto.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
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
import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mineto.R;
import com.mineto.country_andcode_picker.CountryCodePicker;
import com.mineto.model.UserLoginDetails;
import com.lansaro.android.sdk.Simpl;
import com.lansaro.android.sdk.SimplUser;
import com.lansaro.android.sdk.SimplUserApprovalListenerV2;

import im.delight.android.location.SimpleLocation;

import io.fabric.sdk.android.Fabric;
import io.paperdb.Paper;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.apache.commons.validator.routines.EmailValidator;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the focus listener for the name, email and mobile fields, so onFocusChange tells
 * them apart by view id.
 */
public class Signup extends BaseActivity implements View.OnFocusChangeListener {
    EditText fullname, email, dateofbirth, password;
    /**
     * Static, so the reference belongs to the class rather than the instance, and each onCreate
     * replaces it with the newly inflated view.
     */
    public static EditText mobile;
    RadioButton male, female;


    /**
     * Words of the full name, split on whitespace by isValid. The request builders send element 0
     * as first_name and element 1 as last_name, so isValid must have run first.
     */
    String nameArray[];
    /**
     * Holds "Male", "Female" or stays empty until a radio button or the intent extras set it. It
     * is sent unchanged in the request body.
     */
    String selectedGender = "";
    TextInputLayout genderError;

    CountryCodePicker ccp;
    private ProgressDialog mDialog;

    /**
     * Social-login values copied from the intent extras. country defaults to "in" and is replaced
     * only on the "truecaller" path, where SignUp_User_TrueCaller passes it to the country picker.
     */
    String socialId, socialtoken, regsource, device, country = "in";

    /**
     * Links the requestPermissions call to its branch in onRequestPermissionsResult.
     */
    private static final int READ_SMS_PERMISSIONS_REQUEST = 1;
    CheckBox termConditionCheckbox;

    CleverTapAPI cleverTap;
    Location location;
    SimpleLocation simpleLocation;
    /**
     * Address lines resolved from the device's coordinates in onCreate. The list stays null if
     * that block throws, and pushLastLocation iterates over it.
     */
    ArrayList<String> addressList;
    TextView termCondition;

    /**
     * Initialises the libraries used later and then builds the form. Intent extras prefill the
     * form inside a try block whose failures are only logged, so the listeners attached afterwards
     * are set up whichever extras are present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Simpl is initialised here so the Simpl.getInstance() calls in the sign-up methods find
        // it ready.
        Simpl.init(this);
        Simpl.getInstance();
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.signup);
        // Paper.init must come before any Paper.book() access, including the write just below and
        // the one after a successful login.
        Paper.init(this);
        AndroidNetworking.initialize(getApplicationContext());
        Paper.book().write("profileEditedFrom", "signup");

        // Only the two CleverTap exceptions are caught. If one is thrown, cleverTap, location,
        // simpleLocation and addressList remain null, because nothing shown assigns them again.
        try {
            cleverTap = CleverTapAPI.getInstance(getApplicationContext());
            location = cleverTap.getLocation();
            cleverTap.setLocation(location);
            simpleLocation = new SimpleLocation(this);
            // Latitude and longitude from SimpleLocation are turned into address lines by
            // getAddressFromLatLong; pushLastLocation reports that list later.
            addressList = getAddressFromLatLong(simpleLocation.getLatitude(), simpleLocation.getLongitude());

        } catch (CleverTapMetaDataNotFoundException e) {
            e.printStackTrace();
        } catch (CleverTapPermissionsNotSatisfied e) {
            e.printStackTrace();
        }

        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Signup");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        mToolBar.setTitleTextColor(Color.WHITE);
        mToolBar.setTitleTextAppearance(this, R.style.ToolBar_Text);
        // The toolbar's up arrow behaves like the back button.
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ccp = (CountryCodePicker) findViewById(R.id.ccp);
        fullname = (EditText) findViewById(R.id.name);
        email = (EditText) findViewById(R.id.email);
        mobile = (EditText) findViewById(R.id.mobile);
        password = (EditText) findViewById(R.id.password);
        dateofbirth = (EditText) findViewById(R.id.dateofbirth);
        male = (RadioButton) findViewById(R.id.male);
        female = (RadioButton) findViewById(R.id.female);
        termConditionCheckbox = (CheckBox) findViewById(R.id.termConditionCheckbox);
        termCondition = (TextView) findViewById(R.id.termCondition);

        // LinkMovementMethod makes the links inside the terms text clickable.
        if (termCondition != null) {
            termCondition.setMovementMethod(LinkMovementMethod.getInstance());
        }


        // With the key listener removed, the email can't be typed into and keeps the value
        // prefilled from the intent; a tap only shows a toast.
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(Signup.this, "You can't edit email id", Toast.LENGTH_SHORT).show();
            }
        });
        email.setKeyListener(null);


        // getStringExtra returns null when regsource is absent, so equalsIgnoreCase throws. The
        // catch then skips all prefilling and the source-specific mobile listeners.
        try {
            Intent i = getIntent();


            // For "truecaller" the phone is prefilled and locked. The country picker is hidden
            // because the dialing code is later taken from the country extra instead.
            if (i.getStringExtra("regsource").equalsIgnoreCase("truecaller")) {
                ccp.setVisibility(View.GONE);
                mobile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(Signup.this, "You can't edit phone number", Toast.LENGTH_SHORT).show();
                    }
                });
                mobile.setKeyListener(null);

            } else {
                // For other sources, tapping an empty mobile field seeds it with "+" and the
                // picker's code, with the cursor at the end, for example "+91".
                mobile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mobile.getText().toString().isEmpty()) {
                            mobile.setText("+" + ccp.getSelectedCountryCode());
                            mobile.setSelection(mobile.getText().length());
                        }
                    }
                });
            }

            // Each source fills the form from a different set of extras. socialId, socialtoken,
            // device and regsource are kept in fields for the request built later.
            if (i.getStringExtra("regsource").equalsIgnoreCase("google")) {
                    String name = i.getStringExtra("name");
                    String emailid = i.getStringExtra("email");
                    socialId = i.getStringExtra("social_id");
                   socialtoken = i.getStringExtra("socialtoken");
                    device = i.getStringExtra("device");
                    regsource = i.getStringExtra("regsource");

                    try {
                        name.toLowerCase().replace("null", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    fullname.setText(name);
                    email.setText(emailid);

            } else if (i.getStringExtra("regsource").equalsIgnoreCase("truecaller")) {
                String name = i.getStringExtra("name");
                String emailid = i.getStringExtra("email");
                String phone = i.getStringExtra("phone");
                socialId = i.getStringExtra("social_id");
                socialtoken = i.getStringExtra("socialtoken");
                device = i.getStringExtra("device");
                regsource = i.getStringExtra("regsource");
                String gender = i.getStringExtra("gender");
                country = i.getStringExtra("country");

                try {
                    name.toLowerCase().replace("null", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // On this path gender arrives as "M" or "F"; on the fallback path below it arrives
                // as "male" or "female". Any other value leaves both buttons unchecked, so isValid
                // asks the user to choose.
                if (gender.trim().equalsIgnoreCase("M")) {
                    male.setChecked(true);
                    selectedGender = "Male";
                } else if (gender.equalsIgnoreCase("F")) {
                    female.setChecked(true);
                    selectedGender = "Female";
                }

                fullname.setText(name);
                email.setText(emailid);
                mobile.setText(phone);

            } else {
                String name = i.getStringExtra("name");
                String emailid = i.getStringExtra("email");
                socialId = i.getStringExtra("social_id");
                socialtoken = i.getStringExtra("socialtoken");
                device = i.getStringExtra("device");
                regsource = i.getStringExtra("regsource");
                String gender = i.getStringExtra("gender");

                try {
                    name.toLowerCase().replace("null", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                fullname.setText(name);
                email.setText(emailid);

                if (gender.trim().equalsIgnoreCase("male")) {
                    male.setChecked(true);
                    selectedGender = "Male";
                } else if (gender.equalsIgnoreCase("female")) {
                    female.setChecked(true);
                    selectedGender = "Female";
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        // These listeners are attached after the intent try block, so field checks still work when
        // prefilling failed.
        fullname.setOnFocusChangeListener(this);
        email.setOnFocusChangeListener(this);
        mobile.setOnFocusChangeListener(this);

        // Keeps the mobile text anchored to the selected country code.
        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // If non-empty text no longer contains the code, the field is reset to "+code".
                // With code 91, typing "5" into an empty field gives "5", which lacks "91", so it
                // becomes "+91". The setText call re-enters this callback, but "+91" contains
                // "91", so it stops there. Empty text is excluded, so the field can still be
                // cleared completely.
                if (!mobile.getText().toString().contains(ccp.getSelectedCountryCode()) && !mobile.getText().toString().equalsIgnoreCase("")) {
                    mobile.setText("+" + ccp.getSelectedCountryCode());
                    mobile.setSelection(mobile.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Keyboard input is disabled; the date can only come from the picker, whose onDateSet
        // writes it as day/month/year.
        dateofbirth.setKeyListener(null);
        dateofbirth.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acting only on ACTION_DOWN opens one picker per tap rather than one per touch
                // event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    InputMethodManager imm = (InputMethodManager) Signup.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(dateofbirth.getWindowToken(), 0);
                    }

                    DialogFragment newFragment = new DatePickerFragment();
                    newFragment.show(getFragmentManager(), "datePicker");
                }

                // Returning false leaves the event unconsumed, so the EditText still handles the
                // touch normally.
                return false;
            }


        });

        Button signup = (Button) findViewById(R.id.signup);
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isValid also fills nameArray; nothing is sent unless it returns true.
                boolean valid = isValid();
                try {
                    if (valid) {

                        // The "truecaller" path skips the SMS permission and the progress bar and
                        // sends the request straight away.
                        if (getIntent().getStringExtra("regsource").equalsIgnoreCase("truecaller")) {
                            SignUp_User_TrueCaller();
                        } else {
                            // requestPermissions is asynchronous. If READ_SMS was already granted,
                            // the check below goes on at once. Otherwise nothing is sent here, and
                            // onRequestPermissionsResult starts the request once the user answers.
                            getPermissionToReadMessages();
                            if (ContextCompat.checkSelfPermission(Signup.this, Manifest.permission.READ_SMS)
                                    == PackageManager.PERMISSION_GRANTED) {
                                ShowProgressBar();
                                try {
                                    SignUp_User();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // These listeners keep selectedGender in step with the radio buttons. Unchecking is
        // ignored because checking the other button sets the new value.
        male.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    selectedGender = "Male";
            }
        });
        female.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    selectedGender = "Female";
            }
        });
    }

    /**
     * Sends the sign-up request for every regsource except "truecaller" and expects isValid to
     * have filled nameArray with at least two words. It parses the picked date of birth and
     * reformats it for the API, starts a Simpl approval check that runs alongside, and posts the
     * JSON body. The response listener then routes to OTP verification or, when the server returns
     * a user record, to Home_page.
     */
    public void SignUp_User() {
        try {
            // The time suffix matches the parse pattern below. For example, "5/3/Y" becomes "5/3/Y
            // 00:00:00", parses to local midnight, and is formatted as "Y-03-05T00:00Z". The Z is
            // a quoted literal, so the time is printed as local time and not converted.
            String date = dateofbirth.getText().toString() + " 00:00:00";
            if (date != null && !date.isEmpty()) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS");
                Date testDate = null;
                try {
                    testDate = sdf.parse(date);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
                String newFormat = formatter.format(testDate);

                // The Simpl check uses the mobile number without its "+code" prefix. Its callbacks
                // only write shared preferences, and the sign-up request does not wait for them.
                SimplUser user = new SimplUser(email.getText().toString(), mobile.getText().toString().replace("+" + ccp.getSelectedCountryCode(), ""));
                Simpl.getInstance().isUserApproved(user).execute(new SimplUserApprovalListenerV2() {
                    @Override
                    public void onSuccess(boolean status, String buttonText, boolean showSimplIntroduction) {
// status is whether the user is approved or not
                        if (status){
                            // buttonText is stored only on approval; a refusal writes an empty
                            // string to the "paylater" flag.
                            setSharedPreference("paylater","allow");
                            setSharedPreference("payButtonText",buttonText);
                            Log.v("response",""+status);
                        }else{
                            setSharedPreference("paylater","");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.v("response",""+throwable.getMessage());
                    }
                });

                // A JSONException is only logged, and the object is still posted with whatever
                // keys were put before the failure.
                JSONObject jsonObject = new JSONObject();
                try {
                    // first_name and last_name are the first two whitespace-separated words, so
                    // for "A B C" the request sends "A" and "B".
                    jsonObject.put("first_name", nameArray[0]);
                    jsonObject.put("last_name", nameArray[1]);
                    jsonObject.put("email", email.getText().toString());
                    jsonObject.put("gender", selectedGender);
                    jsonObject.put("socialid", socialId);
                    jsonObject.put("socialtoken", socialtoken);
                    jsonObject.put("birthdate", newFormat);
                    jsonObject.put("device", "Android");
                    // country carries the numeric dialing code from the picker. mobile carries the
                    // number with "+code" removed, so "+91" followed by ten digits is sent as just
                    // the ten digits.
                    jsonObject.put("country", ccp.getSelectedCountryCode());
                    jsonObject.put("mobile", mobile.getText().toString().replace("+" + ccp.getSelectedCountryCode(), ""));
                    jsonObject.put("regsource", regsource);
                    // The Firebase registration token is nested under data.gcmid.
                    jsonObject.put("data",
                            new JSONObject()
                                    .put("gcmid", FirebaseInstanceId.getInstance().getToken())
                    );
                } catch (JSONException e1) {
                    Log.e("JSONReg", e1.getMessage());
                }
                // The endpoint is the url_api string resource followed by login_signup. The call
                // is asynchronous, and its listener runs when the request completes.
                AndroidNetworking.post(getString(R.string.url_api) + getString(R.string.login_signup))
                        .addJSONObjectBody(jsonObject)
                        .addHeaders("Content-Type", "application/json")
                        .setTag("signup_login")
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {

                            @Override
                            public void onResponse(JSONObject response) {
                                // The progress bar shown before SignUp_User is hidden first on
                                // both outcomes.
                                HideProgressBar();
                                Log.v("Response", response.toString());

                                // Analytics errors are caught separately so they can't stop the
                                // navigation below. A null cleverTap or addressList left by
                                // onCreate ends up in this catch.
                                try {
                                    HashMap<String, Object> profileUpdate = new HashMap<>();
                                    profileUpdate.put("Name", nameArray[0] + " " + nameArray[1]);
                                    profileUpdate.put("Identity", email.getText().toString());
                                    profileUpdate.put("Email", email.getText().toString());
                                    profileUpdate.put("Phone", mobile.getText().toString().replace("+" + ccp.getSelectedCountryCode(), ""));
                                    // Only "Male" maps to "M"; any other value, including an empty
                                    // one, maps to "F".
                                    profileUpdate.put("Gender", selectedGender.equalsIgnoreCase("Male")?"M":"F");
                                    // For the "facebook" provider, the stored profilePic value is
                                    // placed inside a Graph API picture address. For any other
                                    // provider the stored value is used as the photo unchanged.
                                    profileUpdate.put("Photo", Signup.this.getSharedPreference("provider").equalsIgnoreCase("facebook")?
                                            ("https://graph.facebook.com/"+Signup.this.getSharedPreference("profilePic")+"/picture?type=large"):Signup.this.getSharedPreference("profilePic"));

                                    // Opts the profile into email, push and SMS messaging.
                                    profileUpdate.put("MSG-email", true);
                                    profileUpdate.put("MSG-push", true);
                                    profileUpdate.put("MSG-sms", true);
                                    cleverTap.profile.push(profileUpdate);

                                    pushLastLocation();

                                }catch (Exception e){
                                    e.printStackTrace();
                                }


                                // response.getString throws when "otpid" is absent. The catch
                                // branch therefore handles responses that are a full user record
                                // rather than an OTP challenge.
                                try{

                                    // phoneCode and phoneNo pass the number to the verification
                                    // screen split into its dialing code and local part.
                                    Intent i = new Intent(Signup.this, Otp_verification.class);
                                    i.putExtra("otpid", response.getString("otpid"));
                                    i.putExtra("phoneCode", ccp.getSelectedCountryCode());
                                    i.putExtra("phoneNo", mobile.getText().toString().replace("+" + ccp.getSelectedCountryCode(), ""));
                                    startActivity(i);
                                    // Both transitions run with no animation, and finish removes
                                    // this screen from the back stack.
                                    Signup.this.overridePendingTransition(0, 0);
                                    finish();
                                } catch(Exception e){
                                    // The response is mapped to UserLoginDetails with Jackson. If
                                    // mapping fails, the IOException is only logged and the user
                                    // stays on this screen, with the progress bar already hidden.
                                    ObjectMapper mapper = new ObjectMapper();
                                    try {
                                        UserLoginDetails userLoginDetails = mapper.readValue(response.toString(), UserLoginDetails.class);

                                        pushNewUserToCleverTap(userLoginDetails);

                                        Intent i = new Intent(Signup.this, Home_page.class);
                                        // Before Home_page starts, the raw JSON is saved in shared
                                        // preferences and the mapped object in Paper.
                                        setSharedPreference("userCridential", response.toString());
                                        Paper.book().write("userLoginDetails", mapper.readValue(response.toString(), UserLoginDetails.class));
                                        startActivity(i);
                                        Signup.this.overridePendingTransition(0, 0);
                                        finish();

                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                }

                            }

                            @Override
                            public void onError(ANError error) {
                                HideProgressBar();
                                // The toast shows the server's error body as its text.
                                Toast.makeText(Signup.this, error.getErrorBody(), Toast.LENGTH_SHORT).show();

                            }
                        });
            } else {
                Toast.makeText(this, "Cann't signup, Please try again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks each field as focus leaves it and marks errors without blocking anything; isValid
     * repeats these checks when the form is submitted.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.name:
                if (!hasFocus) {
                    // This local array shadows the field, so this check never changes the
                    // nameArray that isValid leaves for the request.
                    String nameArray[] = fullname.getText().toString().split("\\s+");
                    if (fullname.getText().toString().equalsIgnoreCase("")) {
                        fullname.setError("Full name can't be empty.");
                    } else if (nameArray.length < 2) {
                        fullname.setError("Please enter full name.");
                    }
                }
                break;
            case R.id.email:
                // An empty email is not flagged here; isValid rejects it on submit.
                if (!hasFocus && !email.getText().toString().trim().isEmpty() && !EmailValidator.getInstance().isValid(email.getText().toString())) {
                    email.setError("Invalid email id.");
                }
                break;
            case R.id.mobile:
                try {
                    // The "truecaller" number is prefilled and locked, so none of this applies to
                    // it. A missing regsource makes this line throw, and the catch skips the case.
                    if (!getIntent().getStringExtra("regsource").equalsIgnoreCase("truecaller")) {
                        if (hasFocus && mobile.getText().toString().isEmpty()) {
                            // Gaining focus on an empty field seeds "+code", as the click listener
                            // does.
                            mobile.setText("");
                            mobile.setText("+" + ccp.getSelectedCountryCode());
                            mobile.setSelection(mobile.getText().length());
                        }

                        if (!hasFocus) {
                            // Length is checked only for code "91". "+91" plus ten digits is 13
                            // characters, so "+91" plus nine digits (12 characters) is flagged.
                            if (!mobile.getText().toString().isEmpty() && ccp.getSelectedCountryCode().equalsIgnoreCase("91")) {
                                if (mobile.getText().toString().length() != 13) {
                                    mobile.setError("Invalid mobile number.");
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Runs the checks in order and stops at the first failure. A failure sets an error or shows a
     * toast, and text fields also take focus. Returns true only when every check passes. Setting
     * nameArray is a side effect that both request builders depend on.
     */
    public boolean isValid() {
        // Splitting on runs of whitespace makes "A  B" with two spaces still yield two words.
        nameArray = fullname.getText().toString().split("\\s+");

        if (fullname.getText().toString().equalsIgnoreCase("")) {
            fullname.setError("Full name can't be empty.");
            fullname.requestFocus();
        } else if (nameArray.length < 2) {
            fullname.setError("Please enter full name.");
            fullname.requestFocus();
        } else if (!EmailValidator.getInstance().isValid(email.getText().toString())) {
            email.setError("Invalid email id.");
            email.requestFocus();
        } else if (mobile.getText().toString().length()!=13 && ccp.getSelectedCountryCode().equalsIgnoreCase("91")) {
            mobile.setError("Invalid mobile number.");
            mobile.requestFocus();
        } else if (dateofbirth.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please enter date of birth", Toast.LENGTH_SHORT).show();
        } else if (male.isChecked()==false && female.isChecked()==false) {
            Toast.makeText(this, "Please select gender", Toast.LENGTH_SHORT).show();
        } else if (!termConditionCheckbox.isChecked()) {
            Toast.makeText(this, "Please accept terms & conditions to proceed", Toast.LENGTH_SHORT).show();
        } else  {
            return true;
        }
        return false;
    }

    private void launchVerifyOTP(JSONObject jsonObject, String mobileNumber) {
        Toast.makeText(this, "ask for otp", Toast.LENGTH_LONG).show();
    }

    /**
     * Requests READ_SMS only when it isn't already held; the answer arrives in
     * onRequestPermissionsResult under READ_SMS_PERMISSIONS_REQUEST.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void getPermissionToReadMessages() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_SMS)) {
            }
            requestPermissions(new String[]{Manifest.permission.READ_SMS}, READ_SMS_PERMISSIONS_REQUEST);
        }
    }

    /**
     * Completes the READ_SMS request started by the signup button. A grant, or a denial after
     * which the system would still show a rationale, goes on to sign up. Only a denial with no
     * rationale left shows the settings dialog, and then nothing is sent.
     */
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == READ_SMS_PERMISSIONS_REQUEST) {
            // One permission was requested, so exactly one result is expected.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ShowProgressBar();
                SignUp_User();
            } else {
                // After the user has chosen not to be asked again,
                // shouldShowRequestPermissionRationale returns false; that is the case directed to
                // Settings.
                boolean showRationale = shouldShowRequestPermissionRationale( Manifest.permission.READ_SMS );
                if (showRationale) {
                    ShowProgressBar();
                    SignUp_User();
                } else {
                    // Show a confirmation dialog to point the user to Settings
                    new MaterialDialog.Builder(Signup.this)
                            .content("Read SMS permission denied!\nPlease allow permission to auto read SMS\n\nGo to Setting -> Permissions -> SMS (on)")
                            .positiveText("Go to Settings")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // The dialog can't be dismissed by back or outside taps; its
                                    // only button calls startInstalledAppDetailsActivity.
                                    startInstalledAppDetailsActivity(Signup.this);
                                }
                            })
                            .cancelable(false)
                            .show();
                }
            }
        } else {
            // Other request codes go to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** The CleverTap event with the addresses found for this device's last location. */
    private void pushLastLocation() {
        // Keys are "Date", "Device" and one "Address 0", "Address 1", ... entry per list item, in
        // list order. The date uses the default locale's date-time style.
        HashMap<String, Object> lastLocation = new HashMap<>();
        lastLocation.put("Date", DateFormat.getDateTimeInstance().format(new Date()));
        lastLocation.put("Device", "Android");
        // addressList is null only when onCreate's CleverTap block threw, which is the same case
        // in which cleverTap is null.
        for (int i = 0; i < addressList.size(); i++){
            lastLocation.put("Address "+i, addressList.get(i));
        }
        // The event name comes from the userLastLocation string resource.
        cleverTap.event.push(getResources().getString(R.string.userLastLocation), lastLocation);
    }

    /** The CleverTap profile and last known addresses of a user the sign-up request logged in. */
    private void pushNewUserToCleverTap(UserLoginDetails userLoginDetails) {
        // Unlike the profile pushed in onResponse, this profile uses the values the server
        // returned: getHipid as Identity, plus DOB and an age from getAge.
        HashMap<String, Object> profileUpdate = new HashMap<>();
        profileUpdate.put("Name", userLoginDetails.getFirstName()+" "+userLoginDetails.getLastName());
        profileUpdate.put("Identity", userLoginDetails.getHipid());
        profileUpdate.put("Email", userLoginDetails.getEmail());
        profileUpdate.put("Phone", userLoginDetails.getMobile());
        // Same mapping as in the response handlers: only "Male" becomes "M".
        profileUpdate.put("Gender", userLoginDetails.getGender().equalsIgnoreCase("Male")?"M":"F");
        profileUpdate.put("DOB", userLoginDetails.getBirthdate());
        profileUpdate.put("Age", getAge(userLoginDetails.getBirthdate()));
        profileUpdate.put("Photo", getSharedPreference("provider").equalsIgnoreCase("facebook")?
                ("https://graph.facebook.com/"+getSharedPreference("profilePic")+"/picture?type=large"):getSharedPreference("profilePic"));

        profileUpdate.put("MSG-email", true);
        profileUpdate.put("MSG-push", true);
        profileUpdate.put("MSG-sms", true);
        // cleverTap and addressList stay null if getInstance threw in onCreate.
        if (cleverTap != null) {
            cleverTap.profile.push(profileUpdate);

            pushLastLocation();
        }
    }

    /**
     * A static nested class, since the framework recreates fragments without an outer instance. It
     * writes the chosen date straight into the activity's dateofbirth field rather than calling
     * back into Signup.
     */
    @SuppressLint("ValidFragment")
    public static class DatePickerFragment extends android.app.DialogFragment implements
            DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Default and latest selectable date are 21 years before today
            c.add(Calendar.YEAR, -21);
            // year, month and day were read before c was shifted, so the initial selection is
            // today's month and day with the year reduced by 21, which matches the maximum taken
            // from the shifted c.
            DatePickerDialog dp = new DatePickerDialog(getActivity(), R.style.DialogTheme, this, year - 21, month, day);
            dp.getDatePicker().setMaxDate(c.getTimeInMillis());

            return dp;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // month is zero-based, hence the +1, and no zero padding is added. Day 5 of month
            // index 2 gives "5/3/" followed by the year, which the dd/MM/yyyy parse in the sign-up
            // methods accepts because parsing doesn't require two digits.
            String date = day + "/" + (month + 1) + "/" + year;
            ((EditText) getActivity().findViewById(R.id.dateofbirth)).setText(date);
        }
    }

    /**
     * The "truecaller" variant of SignUp_User, with the same date handling, Simpl check and
     * response routing. It first sets the country picker from the country extra, generates the
     * social id and token, and fixes regsource. The signup button calls it directly, so no
     * progress bar is shown before it, although its listener still hides one.
     */
    public void SignUp_User_TrueCaller() {
        try {
            String date = dateofbirth.getText().toString() + " 00:00:00";

            // ccp is hidden on this path, so its code comes only from the country name code stored
            // in onCreate (default "in"). It must be set before the mobile prefix is stripped
            // below.
            ccp.setCountryForNameCode(country);

            Log.v("signupcountry", ccp.getSelectedCountryCode()+"end");

            if (date != null && !date.isEmpty()) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS");
                Date testDate = null;
                try {
                    testDate = sdf.parse(date);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
                String newFormat = formatter.format(testDate);

                SimplUser user = new SimplUser(email.getText().toString(), mobile.getText().toString().replace("+" + ccp.getSelectedCountryCode(), ""));
                Simpl.getInstance().isUserApproved(user).execute(new SimplUserApprovalListenerV2() {
                    @Override
                    public void onSuccess(boolean status, String buttonText, boolean showSimplIntroduction) {
                        // status is whether the user is approved or not
                        if (status){
                            setSharedPreference("paylater","allow");
                            setSharedPreference("payButtonText",buttonText);
                            Log.v("response",""+status);
                        }else{
                            setSharedPreference("paylater","");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.v("response",""+throwable.getMessage());
                    }
                });

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("first_name", nameArray[0]);
                    jsonObject.put("last_name", nameArray[1]);
                    jsonObject.put("email", email.getText().toString());
                    jsonObject.put("gender", selectedGender);
                    // nextInt(99999) returns 0 to 99998, so n runs from 1 to 99999; the same n is
                    // the suffix for both the social id and the token.
                    int n=new Random().nextInt(99999)+1;
                    jsonObject.put("socialid", "defaultsocialid"+n);
                    jsonObject.put("socialtoken", "defaultsocialtoken"+n);
                    jsonObject.put("birthdate", newFormat);
                    jsonObject.put("device", "Android");
                    jsonObject.put("country", ccp.getSelectedCountryCode());
                    jsonObject.put("mobile", mobile.getText().toString().replace("+" + ccp.getSelectedCountryCode(), ""));
                    // regsource is fixed here rather than taken from the field filled in onCreate.
                    jsonObject.put("regsource", "truecaller");
                    jsonObject.put("data",
                            new JSONObject()
                                    .put("gcmid", FirebaseInstanceId.getInstance().getToken())
                    );
                    Log.v("jsonsending", jsonObject.toString());
                } catch (JSONException e1) {
                    Log.e("JSONReg", e1.getMessage());
                }
                Log.v("response 0", jsonObject.toString());
                AndroidNetworking.post(getString(R.string.url_api) + getString(R.string.login_signup))
                        .addJSONObjectBody(jsonObject)
                        .addHeaders("Content-Type", "application/json")
                        .setTag("signup_login")
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {

                            @Override
                            public void onResponse(JSONObject response) {
                                HideProgressBar();
                                Log.v("Response", response.toString());

                                try {
                                    HashMap<String, Object> profileUpdate = new HashMap<>();
                                    profileUpdate.put("Name", nameArray[0] + " " + nameArray[1]);
                                    profileUpdate.put("Identity", email.getText().toString());
                                    profileUpdate.put("Email", email.getText().toString());
                                    profileUpdate.put("Phone", mobile.getText().toString().replace("+" + ccp.getSelectedCountryCode(), ""));
                                    profileUpdate.put("Gender", selectedGender.equalsIgnoreCase("Male")?"M":"F");
                                    profileUpdate.put("Photo", Signup.this.getSharedPreference("provider").equalsIgnoreCase("facebook")?
                                            ("https://graph.facebook.com/"+Signup.this.getSharedPreference("profilePic")+"/picture?type=large"):Signup.this.getSharedPreference("profilePic"));

                                    profileUpdate.put("MSG-email", true);
                                    profileUpdate.put("MSG-push", true);
                                    profileUpdate.put("MSG-sms", true);
                                    cleverTap.profile.push(profileUpdate);

                                    pushLastLocation();

                                }catch (Exception e){
                                    e.printStackTrace();
                                }


                                // As in SignUp_User, a missing "otpid" falls through to treating
                                // the response as a logged-in user record.
                                try{

                                    Intent i = new Intent(Signup.this, Otp_verification.class);
                                    i.putExtra("otpid", response.getString("otpid"));
                                    i.putExtra("phoneCode", ccp.getSelectedCountryCode());
                                    i.putExtra("phoneNo", mobile.getText().toString().replace("+" + ccp.getSelectedCountryCode(), ""));
                                    startActivity(i);
                                    Signup.this.overridePendingTransition(0, 0);
                                    finish();
                                } catch(Exception e){
                                    ObjectMapper mapper = new ObjectMapper();
                                    try {
                                        UserLoginDetails userLoginDetails = mapper.readValue(response.toString(), UserLoginDetails.class);

                                        pushNewUserToCleverTap(userLoginDetails);

                                        Intent i = new Intent(Signup.this, Home_page.class);
                                        setSharedPreference("userCridential", response.toString());
                                        Paper.book().write("userLoginDetails", mapper.readValue(response.toString(), UserLoginDetails.class));
                                        startActivity(i);
                                        Signup.this.overridePendingTransition(0, 0);
                                        finish();

                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                }

                            }

                            @Override
                            public void onError(ANError error) {
                                HideProgressBar();
                                Toast.makeText(Signup.this, error.getErrorBody(), Toast.LENGTH_SHORT).show();

                            }
                        });
            } else {
                Toast.makeText(this, "Cann't signup, Please try again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
