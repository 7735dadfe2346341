/*
 * Runs the login screen, where the user signs in with Facebook, Google or Truecaller. Each
 * provider's SDK returns a profile, and every path ends in CheckUserExists, which posts the email
 * and push token to the login/signup endpoint. Facebook and Google data go through
 * createSocialRequest first; it maps the JSON into a response model and stores the provider and
 * profile-picture preferences. Truecaller profiles go straight to CheckUserExists. If the server
 * reply carries "otpid", or the request fails, the user is new and goes to Signup; any other reply
 * logs the user in and opens Home_page. onActivityResult hands each result to Truecaller first,
 * then to Facebook's callback manager, then to the Google request codes.
 */
package com.mineto.activity;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mineto.R;
import com.mineto.model.FacebookResponse;
import com.mineto.model.GoogleResponse;
import com.mineto.model.UserLoginDetails;
import com.mineto.utils.PrefManager;
import com.mineto.utils.Utils;
import com.lansaro.android.sdk.Simpl;
import com.lansaro.android.sdk.SimplUser;
import com.lansaro.android.sdk.SimplUserApprovalListenerV2;
import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueButton;
import com.truecaller.android.sdk.TrueClient;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;

import im.delight.android.location.SimpleLocation;

import io.fabric.sdk.android.Fabric;
import io.paperdb.Paper;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements ITrueCallback, View.OnClickListener {

    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private int[] layouts;
    private TextView[] dots;
    private PrefManager prefManager;

    TextView slide_text;


    private CallbackManager callbackManager;
    CleverTapAPI cleverTap;

    /**
     * cleverTap is read from CleverTap in onCreate and written straight back to it there.
     * addressList is filled from SimpleLocation's coordinates and is later sent as the "Address N"
     * entries of the last-location event.
     */
    Location location;
    SimpleLocation simpleLocation;
    ArrayList<String> addressList;

    private ProgressDialog mDialog;

    /**
     * Set to true only at the end of the existing-user path in CheckUserExists, after Home_page
     * has been started.
     */
    boolean userExist;

    /**
     * Request code for the Google sign-in intent. onActivityResult dispatches on request codes, so
     * this must stay different from 1000, 1001 and 1002 declared below.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final String TAG = "LoginActivity";
    /**
     * Holds this activity so the anonymous click listeners in initUI can pass it to
     * Utils.isNetworkAvailable.
     */
    private Activity context;
    private boolean clickedFB = false;

    /**
     * Cleared before each Google sign-in and set from the account picker's result in
     * onActivityResult.
     */
    private String email;
    GoogleApiClient mGoogleApiClient;

    /**
     * Stays null when the Truecaller button reports it is not usable. onActivityResult checks for
     * null, and onResume relies on its catch block.
     */
    private TrueClient mTrueClient;

    /**
     * Replaced on every onResume by a freshly generated nonce from the TrueClient.
     */
    private String mTruecallerRequestNonce;

    int pagerposition = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Simpl is set up here because CheckUserExists later calls Simpl.getInstance() for the
        // pay-later approval check after an existing-user login.
        Simpl.init(this);
        Simpl.getInstance();

        // Paper must be initialised before the existing-user path calls Paper.book() to store and
        // read back the UserLoginDetails.
        Paper.init(this);


        Fabric.with(this, new Crashlytics());

        context = this;
        // On Lollipop and above the layout extends under the status bar, and the next block makes
        // that bar transparent so the login screen shows through it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // The Facebook SDK is initialised before the layout is inflated and before any
        // LoginManager or CallbackManager is used in this activity.
        FacebookSdk.sdkInitialize(this);
        setContentView(R.layout.login_screen);

        // Creating The Facebook Callback Manager
        callbackManager = CallbackManager.Factory.create();


        // Either CleverTap exception skips the rest of this block, so the SimpleLocation address
        // lookup also runs only when CleverTap could be obtained.
        try {
            cleverTap = CleverTapAPI.getInstance(getApplicationContext());
            location = cleverTap.getLocation();
            cleverTap.setLocation(location);


            simpleLocation = new SimpleLocation(this);
            addressList = getAddressFromLatLong(simpleLocation.getLatitude(), simpleLocation.getLongitude());

        } catch (CleverTapMetaDataNotFoundException e) {
            e.printStackTrace();
        } catch (CleverTapPermissionsNotSatisfied e) {
            e.printStackTrace();
        }

        // The Facebook and Google buttons get their listeners only when Play Services passes the
        // check. Otherwise those buttons do nothing and mGoogleApiClient stays null.
        boolean res = Utils.checkPlayServices(this);
        if (res) {
            initUI();
        }


        TrueButton trueButton = (TrueButton) findViewById(R.id.com_truecaller_android_sdk_truebutton);

        // isUsable decides whether Truecaller is offered at all. Only when it is does a TrueClient
        // exist, created with this activity as the ITrueCallback that receives the shared profile
        // or the error.
        boolean usable = trueButton.isUsable();
        if (usable) {
            mTrueClient = new TrueClient(this, this);

            // This sets a fixed nonce at creation. onResume later stores a nonce generated by the
            // client in mTruecallerRequestNonce.
            mTrueClient.setReqNonce("12345678Min");
            trueButton.setTrueClient(mTrueClient);

            // The SDK's own button is hidden in both branches. When Truecaller is usable, the
            // custom layout is shown in its place, and its click starts the profile request in
            // onClick.
            findViewById(R.id.truecallerButtonLayout).setVisibility(View.VISIBLE);
            trueButton.setVisibility(View.GONE);
        } else {
            trueButton.setVisibility(View.GONE);
            findViewById(R.id.truecallerButtonLayout).setVisibility(View.GONE);

        }

        // The listener is attached even when the layout is hidden. This activity's onClick handles
        // only this id; any other id finishes and kills the process.
        findViewById(R.id.truecallerButtonLayout).setOnClickListener(this);
    }

    private void initUI() {
        final String[] permissionNeeds = {"email", "public_profile", "user_birthday"};
        LinearLayout fbLogin = (LinearLayout) findViewById(R.id.fbLogin);
        fbLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {


                // Without a network connection the Facebook flow is not started and alertNetwork
                // is shown instead.
                if (Utils.isNetworkAvailable(context)) {
                    clickedFB = true;
                    // The login result arrives later through onActivityResult and callbackManager.
                    // Registering the callback right after starting the login still comes before
                    // that result is delivered.
                    LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this,
                            Arrays.asList("user_friends", "email", "public_profile"));
                    LoginManager.getInstance().registerCallback(callbackManager,
                            new FacebookCallback<LoginResult>() {
                                @Override
                                public void onSuccess(LoginResult loginResult) {

                                    // Only a successful login continues. Cancel and error do
                                    // nothing, which leaves the user on this screen.
                                    setFacebookData(loginResult);

                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onError(FacebookException exception) {

                                }
                            });
                } else {
                    alertNetwork();
                }

            }
        });

        // requestEmail is needed because the account's email is the lookup key that
        // CheckUserExists sends to the server.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle,
        // so no manual connect calls are made here.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        LinearLayout googleLogin = (LinearLayout) findViewById(R.id.googleLogin);
        googleLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (Utils.isNetworkAvailable(context)) {
                    // email is cleared and the progress bar shown before the picker opens;
                    // onActivityResult hides the bar when any non-Truecaller result comes back.
                    email = null;
                    ShowProgressBar();
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                } else {
                    alertNetwork();
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Truecaller gets the first look at every result. When it consumes one, nothing below
        // runs, not even hiding the progress bar.
        if (mTrueClient != null) {
            if (mTrueClient.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        // The progress bar is hidden for every other result. createSocialRequest shows it again
        // when a Google sign-in succeeds.
        HideProgressBar();
        Log.v("data", "" + data);


        // The Facebook manager acts only on its own request codes, so it is safe to feed it every
        // result.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            // A failed or cancelled Google sign-in takes no further action and leaves the user on
            // this screen.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();

                // The keys built here are what GoogleResponse is mapped from in
                // createSocialRequest, and provider "google" selects that mapping branch. The
                // photo goes through string concatenation, so a missing URL becomes the text
                // "null".
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("personName", acct.getDisplayName());
                    jsonObject.put("personGivenName", acct.getGivenName());
                    jsonObject.put("personFamilyName", acct.getFamilyName());
                    jsonObject.put("personEmail", acct.getEmail());

                    jsonObject.put("personId", acct.getId());
                    jsonObject.put("token", acct.getIdToken());
                    jsonObject.put("provider", "google");
                    jsonObject.put("personPhoto", "" + acct.getPhotoUrl());


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                createSocialRequest(jsonObject);

            }

        }

        // A result from the account picker stores the chosen account name and restarts Google
        // sign-in with RC_SIGN_IN. A cancel shows an alert and hides the progress bar.
        if (requestCode == REQUEST_CODE_PICK_ACCOUNT) {
            // Receiving a result from the AccountPicker
            if (resultCode == RESULT_OK) {
                email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                startActivityForResult(signInIntent, RC_SIGN_IN);

            } else {
                if (resultCode == RESULT_CANCELED) {
                    alert("Pick an Account");
                    HideProgressBar();
                }

            }
        } else if (requestCode == REQUEST_CODE_RECOVER_FROM_AUTH_ERROR
                || requestCode == REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR) {
            // Both recovery codes retry Google sign-in only when the user resolved the problem.
            // The progress bar is hidden in either case.
            if (resultCode == RESULT_OK) {
                // Receiving a result that follows a GoogleAuthException, try auth again
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
            HideProgressBar();

        }

        Log.i(TAG, "OnActivityResult...");
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A new nonce is generated on every resume. The catch also covers the case where no
            // TrueClient was created because the button was unusable.
            mTruecallerRequestNonce = mTrueClient.generateRequestNonce();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    // Facebook Data
    private void setFacebookData(final LoginResult loginResult) {
        // This is a Graph "me" request made with the login's access token. It runs asynchronously,
        // and onCompleted receives the fields requested below.
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {

                            // A null response shows a dialog that points the user to Google
                            // sign-in, and no server call is made.
                            if (response != null) {
                                String email = "";
                                // getString throws JSONException when a field is absent. So a
                                // missing email, first_name, last_name or gender jumps to the
                                // catch below, which shows the "use your Google account" dialog.
                                if (response.getJSONObject().getString("email") != null) {
                                    email = response.getJSONObject().getString("email");
                                } else {
                                    email = "null@facebook.com";
                                }
                                String firstName = response.getJSONObject().getString("first_name");
                                String lastName = response.getJSONObject().getString("last_name");
                                String gender = response.getJSONObject().getString("gender");
                                // The current Profile's id becomes the "token" sent on. If reading
                                // it fails, token stays an empty string.
                                Profile profile = Profile.getCurrentProfile();
                                String id = "";
                                try {
                                    id = profile.getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                JSONObject details = new JSONObject();
                                // provider "facebook" makes createSocialRequest map this object
                                // into a FacebookResponse. regsource is passed to Signup as the
                                // "device" extra.
                                details.put("provider", "facebook");
                                details.put("regsource", "Android");

                                try {
                                    // The 200 by 200 picture URI is stored as social_profile; if
                                    // the profile or URI cannot be read, an empty string is stored
                                    // instead.
                                    details.put("social_profile", Profile.getCurrentProfile().getProfilePictureUri(200, 200));
                                } catch (Exception e) {
                                    details.put("social_profile", "");
                                }
                                details.put("email", email);
                                details.put("first_name", firstName);
                                details.put("last_name", lastName);
                                details.put("token", id);
                                details.put("gender", gender);


                                createSocialRequest(details);
                            } else {
                                new MaterialDialog.Builder(LoginActivity.this)
                                        .content("An error occurred, please signin using your Google account or try later.")
                                        .positiveText("OK")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .cancelable(false)
                                        .show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            // The dialog is built inside its own try, so any failure while showing
                            // it is only logged.
                            try {
                                new MaterialDialog.Builder(LoginActivity.this)
                                        .content("Please sign up using your Google account since your email ID isn't verified on Facebook or it doesn't exist.")
                                        .positiveText("OK")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.dismiss();


                                            }
                                        })
                                        .cancelable(false)
                                        .show();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                    }
                });

        Bundle parameters = new Bundle();
        // The fields parameter limits the Graph reply to these five. A field read in onCompleted
        // must be listed here, or getString throws and the error dialog is shown.
        parameters.putString("fields", "id,email,first_name,last_name,gender");
        request.setParameters(parameters);
        request.executeAsync();


    }

    private void createSocialRequest(JSONObject req) {
        // isAlive() gates the whole request. When it returns false, nothing is shown, stored or
        // sent.
        if (isAlive()) {
            ShowProgressBar();
            Log.v("response_fb", "" + req);
            ObjectMapper mapper = new ObjectMapper();

            try {
                // provider picks the model class: "google" in any letter case maps to
                // GoogleResponse, and every other value is treated as Facebook.
                if (req.getString("provider").equalsIgnoreCase("google")) {
                    GoogleResponse googleResponse = mapper.readValue(req.toString(), GoogleResponse.class);
                    // provider and profilePic are read back in CheckUserExists's existing-user
                    // path to build the CleverTap Photo entry.
                    setSharedPreference("provider", "google");
                    setSharedPreference("profilePic", googleResponse.getPersonPhoto());
                    CheckUserExists(googleResponse.getPersonEmail(), "google", googleResponse, null, null);
                } else {
                    FacebookResponse facebookResponse = mapper.readValue(req.toString(), FacebookResponse.class);
                    setSharedPreference("provider", "facebook");
                    setSharedPreference("profilePic", facebookResponse.getSocialProfile());
                    CheckUserExists(facebookResponse.getEmail(), "facebook", null, facebookResponse, null);
                }

            } catch (org.json.JSONException e) {
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * These request codes must stay distinct from each other and from RC_SIGN_IN, because
     * onActivityResult dispatches on them.
     */
    static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1001;
    static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
    private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile"
            + " https://www.googleapis.com/auth/userinfo.email";
    private static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1002;

    /**
     * Posts to the UI thread so it can be called from a background thread. A Play Services
     * availability error shows Google's recovery dialog. A user-recoverable auth error starts its
     * resolution intent. Both use the Play Services request code, which onActivityResult handles
     * the same way as the auth code. Other exception types are ignored.
     */
    public void handleException(final Exception e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (e instanceof GooglePlayServicesAvailabilityException) {
                    // The Google Play services APK is old, disabled, or not present.
                    // Show a dialog created by Google Play services that allows
                    // the user to update the APK
                    int statusCode = ((GooglePlayServicesAvailabilityException) e)
                            .getConnectionStatusCode();
                    Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusCode, LoginActivity.this, REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
                    dialog.show();
                } else if (e instanceof UserRecoverableAuthException) {
                    // Unable to authenticate, such as when the user has not yet granted
                    // the app access to the account, but the user can fix this.
                    // Forward the user to an activity in Google Play services.
                    Intent intent = ((UserRecoverableAuthException) e).getIntent();
                    startActivityForResult(intent,
                            REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
                }
            }
        });
    }


    /**
     * Posts {"email": ..., "data": {"gcmid": push token}} to the login/signup URL. Of the three
     * profile arguments, only the one matching media_google_facebook ("google", "facebook" or
     * "truecaller") is non-null, and the callbacks read only that one.
     */
    public void CheckUserExists(final String email_id, final String media_google_facebook, final GoogleResponse googleResponse,
                                final FacebookResponse facebookResponse, final TrueProfile trueProfile) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email_id);
            // If Firebase has not issued a token yet, getToken returns null, and org.json's put
            // with a null value leaves the "gcmid" key out.
            JSONObject data = new JSONObject().put("gcmid", FirebaseInstanceId.getInstance().getToken());
            jsonObject.put("data", data);
            Log.v("jsonsending", jsonObject.toString());
        } catch (JSONException e) {
            Log.e("JSONReg", e.getMessage());
        }

        Log.v("response 0", jsonObject.toString());


        // The URL is the api base joined with the login_signup path, both taken from string
        // resources. The tag lets the request be found or cancelled by name.
        AndroidNetworking.post(getString(R.string.url_api) + getString(R.string.login_signup))
                .addJSONObjectBody(jsonObject) // posting json
                .addHeaders("Content-Type", "application/json")
                .setTag("signup_login")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        HideProgressBar();
                        Log.v("Response", response.toString());
                        try {
                            // A response carrying "otpid" means the user is new and must sign up
                            Log.v("otpid", response.getString("otpid"));
                            // Google users are sent to Signup with personId as both social_id and
                            // socialtoken. The device extra is fixed to "Android".
                            if (media_google_facebook.equalsIgnoreCase("google")) {
                                Intent i = new Intent(LoginActivity.this, Signup.class);
                                i.putExtra("name", googleResponse.getPersonGivenName() + " " + googleResponse.getPersonFamilyName());
                                i.putExtra("email", googleResponse.getPersonEmail());
                                i.putExtra("social_id", googleResponse.getPersonId());
                                i.putExtra("socialtoken", googleResponse.getPersonId());
                                i.putExtra("device", "Android");
                                i.putExtra("regsource", "google");
                                startActivity(i);
                                finish();
                            } else if (media_google_facebook.equalsIgnoreCase("facebook")) {
                                if (!facebookResponse.getEmail().equalsIgnoreCase("null@facebook.com")) {
                                    Intent i = new Intent(LoginActivity.this, Signup.class);
                                    i.putExtra("name", facebookResponse.getFirstName() + " " + facebookResponse.getLastName());
                                    i.putExtra("email", facebookResponse.getEmail());
                                    i.putExtra("social_id", facebookResponse.getToken());
                                    i.putExtra("socialtoken", facebookResponse.getToken());
                                    i.putExtra("device", facebookResponse.getRegsource());
                                    i.putExtra("regsource", facebookResponse.getProvider());
                                    i.putExtra("gender", facebookResponse.getGender());
                                    startActivity(i);
                                    finish();
                                } else {
                                    new MaterialDialog.Builder(LoginActivity.this)
                                            .content("Please sign up using your Google account since your email ID isn't verified on Facebook or it doesn't exist.")
                                            .positiveText("OK")
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    dialog.dismiss();

                                                }
                                            })
                                            .cancelable(false)
                                            .show();
                                }


                            } else onError(null); // Truecaller: a new user signs up as on an error answer
                        } catch (Exception e) {
                            ObjectMapper mapper = new ObjectMapper();

                            try {
                                // The reply is mapped to UserLoginDetails, persisted in Paper
                                // under "userLoginDetails" and read back. The raw JSON is also
                                // kept in the "userCridential" preference.
                                Paper.book().write("userLoginDetails", mapper.readValue(response.toString(), UserLoginDetails.class));
                                Log.v("Response", response.toString());
                                UserLoginDetails userLoginDetails = Paper.book().read("userLoginDetails");
                                setSharedPreference("userCridential", response.toString());


                                SimplUser simplUser = new SimplUser(userLoginDetails.getEmail(), userLoginDetails.getMobile());
                                // The Simpl approval check is asynchronous and runs while
                                // Home_page is already opening. An approved user gets paylater
                                // "allow" and the button text; otherwise paylater is set to an
                                // empty string. Errors are only logged.
                                Simpl.getInstance().isUserApproved(simplUser).execute(new SimplUserApprovalListenerV2() {
                                    @Override
                                    public void onSuccess(boolean status, String buttonText, boolean showSimplIntroduction) {
                                        if (status) {
                                            setSharedPreference("paylater", "allow");
                                            setSharedPreference("payButtonText", buttonText);
                                            Log.v("response", "" + status);
                                        } else {
                                            setSharedPreference("paylater", "");
                                        }

                                    }

                                    @Override
                                    public void onError(Throwable throwable) {

                                        Log.v("response", "" + throwable.getMessage());
                                    }
                                });


                                HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
                                profileUpdate.put("Name", userLoginDetails.getFirstName() + " " + userLoginDetails.getLastName());
                                profileUpdate.put("Identity", userLoginDetails.getHipid());
                                profileUpdate.put("Email", userLoginDetails.getEmail());
                                profileUpdate.put("Phone", userLoginDetails.getMobile());
                                try {
                                    // Gender "Male" in any letter case becomes "M", and every
                                    // other value becomes "F". A null gender throws, the error is
                                    // caught, and the profile is pushed without a Gender entry.
                                    profileUpdate.put("Gender", userLoginDetails.getGender().equalsIgnoreCase("Male") ? "M" : "F");
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                                profileUpdate.put("DOB", userLoginDetails.getBirthdate());
                                profileUpdate.put("Age", getAge(userLoginDetails.getBirthdate()));
                                // For Facebook logins the stored profilePic is placed into a Graph
                                // picture URL; for other logins the stored URL is used as it is.
                                if (getSharedPreference("provider").equalsIgnoreCase("facebook")) {
                                    profileUpdate.put("Photo", "https://graph.facebook.com/" + getSharedPreference("profilePic") + "/picture?type=large");
                                } else {
                                    profileUpdate.put("Photo", getSharedPreference("profilePic"));
                                }
                                profileUpdate.put("MSG-email", true);   // Enable email notifications
                                profileUpdate.put("MSG-push", true);
                                profileUpdate.put("MSG-sms", true);

                                cleverTap.profile.push(profileUpdate);

                                HashMap<String, Object> lastLocation = new HashMap<String, Object>();
                                // The date uses the device's default locale format. Addresses are
                                // keyed by their index in addressList, so two addresses give
                                // "Address 0" and "Address 1".
                                lastLocation.put("Date", DateFormat.getDateTimeInstance().format(new Date()));
                                lastLocation.put("Device", "Android");
                                for (int i = 0; i < addressList.size(); i++) {
                                    lastLocation.put("Address " + i, addressList.get(i));
                                }

                                cleverTap.event.push(LoginActivity.this.getResources().getString(R.string.userLastLocation), lastLocation);


                                // Home_page is started and this screen finished, so Back does not
                                // return to login.
                                Intent intent = new Intent(LoginActivity.this, Home_page.class);
                                startActivity(intent);
                                finish();
                                userExist = true;
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }


                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        HideProgressBar();
                        if (media_google_facebook.equalsIgnoreCase("google")) {
                            Intent i = new Intent(LoginActivity.this, Signup.class);
                            i.putExtra("name", googleResponse.getPersonGivenName() + " " + googleResponse.getPersonFamilyName());
                            i.putExtra("email", googleResponse.getPersonEmail());
                            i.putExtra("social_id", googleResponse.getPersonId());
                            i.putExtra("socialtoken", googleResponse.getPersonId());
                            i.putExtra("device", "Android");
                            i.putExtra("regsource", "google");
                            startActivity(i);
                            finish();
                        } else if (media_google_facebook.equalsIgnoreCase("facebook")) {
                            if (!facebookResponse.getEmail().equalsIgnoreCase("null@facebook.com")) {
                                Intent i = new Intent(LoginActivity.this, Signup.class);
                                i.putExtra("name", facebookResponse.getFirstName() + " " + facebookResponse.getLastName());
                                i.putExtra("email", facebookResponse.getEmail());
                                i.putExtra("birthday", facebookResponse.getBirthdate());
                                i.putExtra("social_id", facebookResponse.getToken());
                                i.putExtra("socialtoken", facebookResponse.getToken());
                                i.putExtra("device", facebookResponse.getRegsource());
                                i.putExtra("regsource", facebookResponse.getProvider());
                                i.putExtra("gender", facebookResponse.getGender());
                                startActivity(i);
                                finish();
                            } else {
                                new MaterialDialog.Builder(LoginActivity.this)
                                        .content("Please sign up using your Google account since your email ID isn't verified on Facebook or it doesn't exist.")
                                        .positiveText("OK")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.dismiss();

                                            }
                                        })
                                        .cancelable(false)
                                        .show();
                            }


                        } else if (media_google_facebook.equalsIgnoreCase("truecaller")) {
                            try {
                                String fullName = trueProfile.firstName + " " + trueProfile.lastName;
                                Log.v("alexRivera", fullName + " " + trueProfile.phoneNumber + " " + trueProfile.email + " " + trueProfile.city);
                                // Truecaller gives no social id, so a random one is drawn.
                                // nextInt(999999) returns 0 to 999998, and adding 1 gives 1 to
                                // 999999. It is passed as an int extra for both social_id and
                                // socialtoken.
                                Random rand = new SecureRandom();
                                int n = rand.nextInt(999999) + 1;

                                Intent i = new Intent(LoginActivity.this, Signup.class);
                                i.putExtra("name", trueProfile.firstName + " " + trueProfile.lastName);
                                i.putExtra("email", trueProfile.email);
                                i.putExtra("phone", trueProfile.phoneNumber);
                                i.putExtra("gender", trueProfile.gender);
                                i.putExtra("country", trueProfile.countryCode);
                                i.putExtra("social_id", n);
                                i.putExtra("socialtoken", n);
                                i.putExtra("device", "Android");
                                i.putExtra("regsource", "truecaller");

                                startActivity(i);
                                finish();
                            } catch (Exception e1) {
                            }
                        }

                    }
                });


    }

    /**
     * Truecaller's success callback. A profile without an email gets a dialog and no login,
     * because the email is the key CheckUserExists sends. Otherwise the profile goes to
     * CheckUserExists with null Google and Facebook models.
     */
    @Override
    public void onSuccesProfileShared(@NonNull TrueProfile trueProfile) {


        String fullName = trueProfile.firstName + " " + trueProfile.lastName;
        Log.v("alexRivera", fullName + " " + trueProfile.phoneNumber + " " + trueProfile.email + " " + trueProfile.countryCode);


        if (trueProfile.email == null) {
            new MaterialDialog.Builder(LoginActivity.this)
                    .content("Your email id doesn't exist on truecaller app please add email to truecaller or use facebook or google login.")
                    .positiveText("OK")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();

                        }
                    })
                    .cancelable(false)
                    .show();

        } else {
            CheckUserExists(trueProfile.email, "truecaller", null, null, trueProfile);
        }

    }

    @Override
    public void onFailureProfileShared(@NonNull TrueError trueError) {
        // The failure reason shown is TrueError's error type, and the user stays on this screen.
        Toast.makeText(this, "Failed sharing - Reason: " + trueError.getErrorType(), Toast.LENGTH_LONG).show();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // getTruecallerUserProfile starts the Truecaller flow. Its result comes back through
            // onActivityResult and then onSuccesProfileShared or onFailureProfileShared.
            case R.id.truecallerButtonLayout:
                try {

                    mTrueClient.getTruecallerUserProfile(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:

                // Any other view routed here closes this activity and then kills the app's own
                // process.
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                break;

        }
    }
}
