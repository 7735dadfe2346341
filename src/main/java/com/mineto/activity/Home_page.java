/*
 * Hosts the app's main screen: a bottom bar of four tabs that swaps fragments into one content
 * frame, plus the follow-up work after a payment. onCreate initialises the storage, crash and
 * analytics libraries, reads the cached login from Paper, and wires the tab select and reselect
 * listeners. The home tab also routes deeplinks from the launching intent's "deeplink" extra or
 * its data. onPaymentSuccess verifies a payment with the server, refreshes the cached passport
 * list and pushes analytics events. It shares state through static fields and Paper keys written
 * by other screens, such as BuyPassport.position, "refrenceId" and "total_afterDiscount".
 */
package com.mineto.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mineto.R;
import com.mineto.contact.Contact_old;
import com.mineto.database.DatabaseHandler;
import com.mineto.fragment.BaseFragment;
import com.mineto.fragment.Beverages_fragment;
import com.mineto.fragment.BuyPassport;
import com.mineto.fragment.FinalBeveragePage;
import com.mineto.fragment.Home_fragment;
import com.mineto.fragment.LocationRequestMessageFragment;
import com.mineto.fragment.Passport_Fragment;
import com.mineto.fragment.Profile_fragment;
import com.mineto.model.Passport;
import com.mineto.model.PassportDetails;
import com.mineto.model.UserLoginDetails;
import com.mineto.utils.Constant;
import com.mineto.utils.Utils;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;
import com.lansaro.android.sdk.Simpl;
import com.lansaro.android.sdk.SimplUser;
import com.lansaro.android.sdk.SimplUserApprovalListenerV2;

import io.fabric.sdk.android.Fabric;
import io.paperdb.Paper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the tabbed home screen. Every fragment swap targets R.id.content, so at most one
 * tab fragment is shown at a time.
 */
public class Home_page extends BaseActivity{

    private Toolbar toolbar;
    FrameLayout content;
    /**
     * Static, so code without a reference to this activity can reach it. It points at the bar of
     * the most recently created Home_page.
     */
    public static BottomBar bottomBar;
    public static BottomBarTab profileTab;
    /**
     * Static, so it outlives activity recreation within the process. Deeplinks in the "deeplink"
     * extra are routed only while it is true, and a routed deeplink clears it.
     */
    public static boolean firstTime = true;
    //cleverTap
    CleverTapAPI cleverTap;
    public static int refreshPassTab = -1;
    public static boolean bool_refreshPassTab=false;
    /**
     * Chooses the gift verification URL in onPaymentSuccess. When a purchase is tracked as a gift,
     * the flag is reset to false there.
     */
    public static boolean isGift=false;
    public static LinearLayout progress;
    UserLoginDetails userLoginDetails;
    public static double Latitude_redeemLocation;
    public static double Longitude_redeemLocation;
    public static boolean first_redeem=true;
    private static final int RECOGNIZER_REQ_CODE = 1234;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate( savedInstanceState );

        // Paper must be initialised before the book reads below, including the login details that
        // logUser depends on.
        Paper.init( this );
        Simpl.init(Home_page.this);
        Simpl.getInstance();
        // Null when no login has been cached. logUser then fails and sends the user to
        // LoginActivity, and the check near the end of onCreate does the same.
        userLoginDetails = Paper.book().read("userLoginDetails");
        Fabric.with( this, new Crashlytics() );
        // Runs before setContentView, so a missing login starts LoginActivity and finishes the
        // activity before any layout is inflated. onCreate still runs to the end afterwards.
        logUser();
        setContentView( R.layout.home__page );

        // When the CleverTap instance cannot be created, cleverTap stays null and the event pushes
        // in onPaymentSuccess would fail.
        try {
            cleverTap = CleverTapAPI.getInstance(this);
        } catch (CleverTapMetaDataNotFoundException | CleverTapPermissionsNotSatisfied e) {
            e.printStackTrace();
        }

        // Installs a process-wide handler for uncaught exceptions on any thread, replacing the
        // previous default each time onCreate runs.
        Thread.setDefaultUncaughtExceptionHandler( new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Clears the cached home response, so the next launch does not reuse data that may
                // have led to the crash.
                Paper.book().write("homepageResponse", "");
                Crashlytics.logException( e );
                Intent intent = new Intent();
                intent.putExtra( "cause", e.getCause() );
                intent.putExtra( "exception", e.getMessage() );
                // Starts the screen for the "com.mineto.SEND_LOG" action with the cause and
                // message as extras. System.exit(1) then ends the process right after the launch
                // is requested.
                intent.setAction( "com.mineto.SEND_LOG" );
                intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                startActivity( intent );

                System.exit( 1 );
            }
        } );
        toolbar = (Toolbar) findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );
        // Consumes every toolbar menu click and takes no action.
        toolbar.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        return true;
                    }
                }
        );

        bottomBar = (BottomBar) findViewById( R.id.bottomBar );
        final DatabaseHandler db = new DatabaseHandler(this);

        // Called when a tab becomes selected, including the first selection when the bar is set
        // up. The home tab branch does the deeplink routing, and the other tabs just replace the
        // content with a new fragment.
        bottomBar.setOnTabSelectListener( new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                if (tabId == R.id.bb_menu_home) {

                    // A first block routes the "deeplink" extra, using firstTime. A second block
                    // routes the intent's data URI and checks the login.
                    if (getIntent() != null) {
                        try{
                            // If the intent has no "deeplink" extra, getStringExtra returns null
                            // and equalsIgnoreCase throws. The catch below then shows the home
                            // fragment, and firstTime stays true.
                            if (firstTime) {
                                // Passport deeplink: shows the passport fragment and moves the bar
                                // to position 2, the wallet tab.
                                if (getIntent().getStringExtra( "deeplink" ).equalsIgnoreCase( "passport" )) {

                                    try{
                                        performNoBackStackTransaction(getSupportFragmentManager(), "passfrag", new Passport_Fragment());//if opened via passport deeplink
                                        bottomBar.selectTabAtPosition( 2 );
                                    } catch (Exception e) {
                                            e.printStackTrace();
                                    }
                                }

                                else if(getIntent().getStringExtra("deeplink").equalsIgnoreCase("passport_details")){
                                    // Passport details deeplink: passes "deeplink" =
                                    // "passport_details" in the fragment's arguments so the
                                    // passport fragment can open its details view.
                                    try {

                                        Passport_Fragment passport_fragment = new Passport_Fragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("deeplink", "passport_details");
                                        passport_fragment.setArguments(bundle);
                                        performNoBackStackTransaction(getSupportFragmentManager(),"detailpass",passport_fragment);
                                        bottomBar.selectTabAtPosition(2);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                else if (getIntent().getStringExtra("deeplink").equalsIgnoreCase("beverage")) {
                                    // Beverage deeplink: shows the beverages list and moves the
                                    // bar to position 1.
                                    try {
                                        performNoBackStackTransaction(getSupportFragmentManager(), "passfrag", new Beverages_fragment());//if opened via beverage deeplink
                                        bottomBar.selectTabAtPosition( 1 );
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }

                                }

                                else if (getIntent().getStringExtra("deeplink").equalsIgnoreCase("beverage_details")) {
                                    try {
                                        // The beverage id comes from the "beverageId" shared
                                        // preferences file, not from the intent. When nothing is
                                        // stored, the detail page gets an empty id.
                                        SharedPreferences sp = getSharedPreferences("beverageId", MODE_PRIVATE);
                                        String beverageId = sp.getString("beverageId", "");

                                        FinalBeveragePage  finalBeveragePage = new FinalBeveragePage();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("bevid", beverageId);
                                        bundle.putString("bevtype", "Beverage");
                                        bundle.putString("title", "Beverage");
                                        finalBeveragePage.setArguments(bundle);

                                        performNoBackStackTransaction(getSupportFragmentManager(),"finalBevPage", finalBeveragePage);//if opened via beverage details deeplink
                                        bottomBar.selectTabAtPosition( 1 );
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }

                                }


                                else if (getIntent().getStringExtra("deeplink").equalsIgnoreCase("notification")) {
                                    // Notification deeplink: shows the profile fragment under a
                                    // newly started NotificationCenter activity and selects
                                    // position 3.
                                    performNoBackStackTransaction(getSupportFragmentManager(), "passfrag", new Profile_fragment());//if opened via notification deeplink
                                    startActivity( new Intent(Home_page.this, NotificationCenter.class));
                                    bottomBar.selectTabAtPosition( 3 );
                                }
                                // Set after any extra value that did not throw, including values
                                // matched by no branch. Later home selections then skip straight
                                // to the plain home fragment.
                                firstTime = false;
                            } else {
                                try {

                                    Home_fragment home_fragment = new Home_fragment();
                                    getSupportFragmentManager().beginTransaction().replace(R.id.content, home_fragment, "homefrag").commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                           }
                        catch (Exception e)
                             {
                        // Fallback for any exception in the deeplink block, such as a missing
                        // extra: shows the plain home fragment.
                        try {

                            Home_fragment home_fragment = new Home_fragment();

                            getSupportFragmentManager().beginTransaction().replace(R.id.content, home_fragment, "homefrag").commit();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }

                             }
                        // Routes on the intent's data URI, compared case-insensitively as a whole
                        // string to "passport", "beverage" or "notification". If the intent has no
                        // data, toString throws and the catch only prints the trace.
                        try {

                            if (userLoginDetails != null) {

                                // Each match clears the intent data, so a later return to the home
                                // tab does not route to the same screen again.
                                if (getIntent().getData().toString().equalsIgnoreCase("passport")) {
                                    Passport_Fragment passport_fragment = new Passport_Fragment();
                                    getSupportFragmentManager().beginTransaction().replace(R.id.content, passport_fragment, "passfrag").commit();
                                    getIntent().setData(null);//only one time should check
                                    bottomBar.selectTabAtPosition( 2 );
                                } else if (getIntent().getData().toString().equalsIgnoreCase("beverage")) {
                                    Beverages_fragment beverages_fragment = new Beverages_fragment();
                                    getSupportFragmentManager().beginTransaction().replace(R.id.content, beverages_fragment).commit();
                                    getIntent().setData(null);
                                    bottomBar.selectTabAtPosition( 1 );
                                } else if (getIntent().getData().toString().equalsIgnoreCase("notification")) {
                                    performNoBackStackTransaction(getSupportFragmentManager(), "passfrag", new Profile_fragment());//if opened via notification deeplink
                                    startActivity( new Intent(Home_page.this, NotificationCenter.class));
                                    getIntent().setData(null);
                                    bottomBar.selectTabAtPosition( 3 );
                                }
                            } else {
                                // Without cached login details, this tab sends the user to
                                // LoginActivity and finishes the home screen.
                                startActivity(new Intent(Home_page.this, LoginActivity.class));
                                finish();
                            }
                        }

                        catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Reached only when getIntent() is null.
                        try {

                            Home_fragment home_fragment = new Home_fragment();
                            getSupportFragmentManager().beginTransaction().replace(R.id.content, home_fragment, "homefrag").commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }}

                }
                else if (tabId == R.id.bb_menu_beverages) {
                    try {
                        Beverages_fragment beverages_fragment = new Beverages_fragment();
                        getSupportFragmentManager().beginTransaction().replace(R.id.content, beverages_fragment).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if (tabId == R.id.bb_menu_wallet) {
                    try {
                        Passport_Fragment passport_fragment = new Passport_Fragment();
                        getSupportFragmentManager().beginTransaction().replace(R.id.content, passport_fragment, "passfrag").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if (tabId == R.id.bb_menu_profile) {
                    try {
                        Profile_fragment profile_fragment = new Profile_fragment();
                        getSupportFragmentManager().beginTransaction().replace(R.id.content, profile_fragment, "profilefrag").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } );
        // profileTab is the profile tab, which carries the unread badge.
        profileTab = bottomBar.getTabWithId( R.id.bb_menu_profile );
        // The profile tab gets a badge only when the database reports a non-zero unread count. The
        // long is converted to an int through its string form.
        long count= db.getallunread();
        if(count!=0){
            profileTab.setBadgeCount(Integer.parseInt(""+count));
        }

        //tab reselection for reselecting selected tab and refresh its content
        bottomBar.setOnTabReselectListener( new OnTabReselectListener() {
            // Reselecting a tab replaces its content with a brand-new fragment, which reloads it.
            // Home always gets the plain Home_fragment here, without any deeplink routing.
            @Override
            public void onTabReSelected(@IdRes int tabId) {
                if (tabId == R.id.bb_menu_home) {

                    Home_fragment home_fragment = new Home_fragment();
                    getSupportFragmentManager().beginTransaction().replace( R.id.content, home_fragment, "homefrag" ).commit();
                }
                else if (tabId == R.id.bb_menu_beverages) {
                    Beverages_fragment beverages_fragment = new Beverages_fragment();
                    getSupportFragmentManager().beginTransaction().replace( R.id.content, beverages_fragment).commit();
                }
                else if (tabId == R.id.bb_menu_wallet) {
                    try {
                        Passport_Fragment passport_fragment = new Passport_Fragment();
                        getSupportFragmentManager().beginTransaction().replace( R.id.content, passport_fragment, "passfrag" ).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if (tabId == R.id.bb_menu_profile) {
                    Profile_fragment profile_fragment = new Profile_fragment();
                    getSupportFragmentManager().beginTransaction().replace( R.id.content, profile_fragment,"profilefrag" ).commit();
                }
            }
        } );

        // Asks Simpl whether the logged-in user, identified by email and mobile, is approved. The
        // answer is stored in shared preferences for the payment screens to read.
        if(userLoginDetails!=null){
            SimplUser user = new SimplUser(userLoginDetails.getEmail(),userLoginDetails.getMobile());
            Simpl.getInstance().isUserApproved(user).execute(new SimplUserApprovalListenerV2() {
                @Override
                public void onSuccess(boolean status, String s,boolean show_splash) {
                    // Approved: "paylater" is set to "allow" and the returned string becomes
                    // "payButtonText". Not approved: "paylater" is emptied and the button text is
                    // left as it was.
                    if(status){
                        setSharedPreference("paylater", "allow");
                        setSharedPreference("payButtonText",s);
                    }
                    else {
                        setSharedPreference("paylater", "");
                    }
                }

                // Errors are ignored, so any earlier "paylater" value stays in place.
                @Override
                public void onError(Throwable throwable) {

                }
            });
        }
        else {
            // No cached login: the home screen closes in favour of LoginActivity.
            startActivity(new Intent(this,LoginActivity.class));
            finish();
        }


    }

    /**
     * Handles a successful payment, given the payment id. It posts a verification request, shows
     * the server's message, refreshes the cached passport list, and then pushes purchase events to
     * CleverTap. Any exception before the requests are built is logged, and no request is sent.
     */
    public void onPaymentSuccess(String razorpayPaymentID) {

        try{

            // Flags the home and passport screens to reload their data. The flags are written
            // before the network check, so they are set even when nothing is sent.
            Paper.book().write( "reloadHome", true );
            Paper.book().write( "reloadPassport", true );

            if(Utils.isNetworkAvailable( Home_page.this )) {
                // Reads the passport at BuyPassport.position from the cached details. If the
                // details are not cached or the index is out of range, this throws, and the outer
                // catch logs it before any dialog or request.
                PassportDetails passportDetails = Paper.book().read( "passportDetails" );
                Passport passport1 = passportDetails.getPassports().get( BuyPassport.position );

                final ProgressDialog progressDialog = new ProgressDialog(Home_page.this, R.style.ProgressDialogTheme);
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                progressDialog.show();

                // The verify body carries the reference id and discounted total that Paper holds
                // from the purchase flow, plus the new payment id. A failing put is only printed,
                // and the request goes out with the fields set so far.
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("reference_id", Paper.book().read("refrenceId"));
                    jsonObj.put("transaction_id", razorpayPaymentID);
                    jsonObj.put("transaction_value", Paper.book().read("total_afterDiscount"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Gift purchases use the gift verify endpoint. Otherwise the stored "isRefrel"
                // flag, false when absent, picks between the referral and the regular transaction
                // endpoint.
                String url;
                if (isGift) {
                    url = getString(R.string.url_api) + getString(R.string.verifyGift);
                } else {
                    if (Paper.book().read("isRefrel", false)) {
                        url = getString(R.string.url_api) + getString(R.string.reffrelVerify);
                    } else
                        url = getString(R.string.url_api) + getString(R.string.verifyTranjection);
                }

                UserLoginDetails userLoginDetails = Paper.book().read("userLoginDetails");

                if (Utils.isNetworkAvailable(Home_page.this)) {
                    // The JWT from the cached login authenticates the request. Latitude and
                    // longitude are always sent as "0".
                    AndroidNetworking.post(url).addJSONObjectBody(jsonObj)
                            .addHeaders( "Content-Type", "application/json")
                            .addHeaders("X-HIP-KEY", userLoginDetails.getJwt())
                            .addHeaders("X-HIP-LAT", "0")
                            .addHeaders("X-HIP-LNG", "0")
                            .setTag("verifyTranjection").setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The server's "success" text is shown in a non-cancelable dialog.
                            // Pressing OK waits 800 ms, then opens the passport fragment and
                            // selects the wallet tab.
                            try{
                                progressDialog.dismiss();
                                new MaterialDialog.Builder(Home_page.this)
                                        .content(response.getString("success"))
                                        .positiveText("OK")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog,@NonNull DialogAction which) {
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        performNoBackStackTransaction( getSupportFragmentManager(), "passfrag", new Passport_Fragment() );
                                                        bottomBar.selectTabAtPosition( 2 );
                                                    }
                                                }, 800);
                                            }
                                        })
                                        .cancelable(false)
                                        .show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // With no "success" field, the "error" field is shown through
                                // alert instead, and the progress dialog is dismissed.
                                try {
                                    alert(response.getString("error"));
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                progressDialog.dismiss();
                            }

                            // get passportList request
                            if (Utils.isNetworkAvailable( Home_page.this )) {
                                // Refetches the passport list after every verify response, whether
                                // the response reported success or error.
                                AndroidNetworking.get(getString( R.string.url_api ) + getString( R.string.request_passportList ))
                                        .addHeaders("X-HIP-KEY", userLoginDetails.getJwt())
                                        .addHeaders( "X-HIP-LAT", "0")
                                        .addHeaders("X-HIP-LNG", "0")
                                        .setTag("PassportListRequest").setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // Parsing, storing and event tracking only run when the
                                        // response differs from the text cached under
                                        // "passportPageResonse". An identical response is skipped.
                                        if (!Paper.book().read( "passportPageResonse", "" ).equalsIgnoreCase( response.toString() )) {
                                            try {
                                                ObjectMapper mapper = new ObjectMapper();
                                                Paper.book().write( "passportDetails", mapper.readValue( response.toString(), PassportDetails.class ) );
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // Finds the purchased passport by matching each pid
                                            // against the stored "passportId". The search stops at
                                            // the first match.
                                            PassportDetails passports = Paper.book().read( "passportDetails" );
                                            String passportid = Paper.book().read( "passportId", "" );
                                            int j = -1;
                                            // For example, with stored id "p7" and pids ["p3",
                                            // "p7", "p9"], j ends at 1.
                                            for (int i = 0; i < passports.getPassports().size(); i++) {
                                                if (passports.getPassports().get( i ).getPid().compareTo( passportid ) == 0) {
                                                    j = i;
                                                    break;
                                                }
                                            }
                                            Passport passport = passports.getPassports().get( j );

                                            // The "giftScreen" flag, false when absent, picks
                                            // between the purchase events below and the gift
                                            // "Charged" event in the else branch.
                                            if (!Paper.book().read( "giftScreen", false )) {

                                                HashMap<String, Object> props = new HashMap<String, Object>();
                                                props.put("Amount", Paper.book().read( "total_afterDiscount" ));
                                                props.put("Payment Mode", "Razorpay");
                                                props.put("Refrence Id", Paper.book().read( "refrenceId" ));
                                                props.put("Tranjection Id", razorpayPaymentID);
                                                props.put("Purchased Date", new Date());
                                                props.put("Staus", "Completed");

                                                HashMap<String, Object> productfv = new HashMap<String, Object>();
                                                productfv.put("Product category", passport.getItemname());
                                                productfv.put("Product name", passport.getName());
                                                productfv.put("Original price", passport.getPrice());
                                                productfv.put("Coupon applied", !BuyPassport.couponApply.isEmpty() ? BuyPassport.couponApply : "None");
                                                // Discount is the price's first character, taken as
                                                // the currency symbol, followed by the paid total
                                                // minus the price's digits. For price "$500" and a
                                                // total of 400, the value is "$-100".
                                                productfv.put("Discount", "" + passport.getPrice().charAt( 0 ) + (Paper.book().read( "total_afterDiscount", 0 ) - Integer.parseInt( passport.getPrice().replaceAll( "[^0-9]", "" ) )));
                                                productfv.put("Expiry date", passport.getEndDate());
                                                // A char plus a String concatenates, so price "$500"
                                                // with a total of 400 gives "$400".
                                                productfv.put("Amount paid", passport.getPrice().charAt( 0 ) + String.valueOf( Paper.book().read( "total_afterDiscount", 0 ) ));

                                                ArrayList<HashMap<String, Object>> listOfJsonEvents = new ArrayList<>();
                                                listOfJsonEvents.add( productfv );
                                                try {
                                                    // Converts the passport end date with the inherited
                                                    // helper. The purchase date is formatted as
                                                    // dd-MM-yyyy from the device clock.
                                                    String expiryDate = getExpiryDateCleavertap( passport.getEndDate() );

                                                    HashMap<String, Object> prodViewedAction = new HashMap<>();
                                                    try {

                                                        prodViewedAction.put( "Expiry date", expiryDate );

                                                        String currentDate = new SimpleDateFormat( "dd-MM-yyyy" ).format( Calendar.getInstance().getTime() );
                                                        prodViewedAction.put( "Purchased Date", currentDate );
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    // Only non-gift purchases push "Purchased Success"
                                                    // and set the end-date reminder. For a gift, isGift
                                                    // is reset so the next payment uses the regular
                                                    // endpoints.
                                                    if (!isGift) {
                                                        cleverTap.event.push("Purchased Success", prodViewedAction);

                                                        //set reminder for the passport end date
                                                        addEvent( 3L, passport.getEndDate(), userLoginDetails.getEmail(), passport.getName() );
                                                    } else {
                                                        isGift = false;
                                                    }
                                                    // "Charged" is pushed in both cases, with one item
                                                    // map describing the passport. An invalid event name
                                                    // is silently ignored.
                                                    cleverTap.event.push("Charged", props, listOfJsonEvents);
                                                } catch (InvalidEventNameException e) {
                                                }

                                            }//not gift passport

                                            else {//gift passport

                                                // Gift event values come from Paper keys written by
                                                // the gift flow.
                                                HashMap<String, Object> props = new HashMap<String, Object>();
                                                props.put("Amount", Paper.book().read( "Amount" ));
                                                props.put("Payment type", "Gift");
                                                props.put("Payment mode", "razorpay");
                                                props.put("Total contact gifted", Paper.book().read( "Total_contact_gifted" ));
                                                props.put("Refrence Id", Paper.book().read( "refrenceId" ));
                                                props.put("Passport Id", Paper.book().read( "Passport_Id" ));
                                                props.put("source", "Android");
                                                props.put("Staus", "Gift Completed");

                                                ArrayList<HashMap<String, Object>> listOfJsonGiftEvents = new ArrayList<>();
                                                ArrayList<Contact_old> contactlists = new ArrayList<>();
                                                contactlists = Paper.book().read( "contactlist" );


                                                HashMap<String, Object> productgift = null;
                                                // Adds one item per gifted contact, holding only its
                                                // name and number.
                                                for (int i = 0; i < contactlists.size(); i++) {
                                                    productgift = new HashMap<String, Object>();
                                                    productgift.put("Name", contactlists.get( i ).getContactName());
                                                    productgift.put("Mobile", contactlists.get( i ).getContactNumber());
                                                    listOfJsonGiftEvents.add( productgift );
                                                }

                                                // If CleverTap rejects the "Charged" name, a plain
                                                // "Error_cleavertap" event is pushed instead.
                                                try {
                                                    cleverTap.event.push("Charged", props, listOfJsonGiftEvents);
                                                } catch (InvalidEventNameException e) {
                                                    cleverTap.event.push( "Error_cleavertap" );
                                                }
                                            }
                                        }

                                    }

                                    // A failed passport list request leaves the cache as it is,
                                    // and no events are pushed.
                                    @Override
                                    public void onError(ANError anError) {
                                    }
                                });
                            } else {
                                alertNetwork();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            // The progress dialog is dismissed first. The error body is toasted
                            // only while isAlive() holds, so no toast is shown after the activity
                            // has gone.
                            progressDialog.dismiss();

                            if (isAlive())
                                Toast.makeText( Home_page.this, "" + error.getErrorBody(), Toast.LENGTH_SHORT ).show();
                        }
                    });
                } else {
                    alertNetwork();
                }

            }

        } catch (Exception pEx) {
            Log.e("com.merchant",pEx.getMessage(),pEx);

        }
    }

    /**
     * Payment failures show one fixed message. The error code and response text are not used.
     */
    public void onPaymentError(int errorCode, String response) {
        try {
            Toast.makeText(Home_page.this,"Payment failed.Please try again!",Toast.LENGTH_SHORT).show();
        } catch (Exception pEx) {

            Log.e("com.merchant",pEx.getMessage(),pEx);

        }
    }

    //phone no formatting
    private String getFormattedNumber(String mobile)
    {
        //removing all non digit values from mobile
        mobile = mobile.replaceAll("\\D+","").replaceAll("[\\s()]+","");
        //if After removing non digit values  mobile no.length is > 10
        if(mobile.length() > 10){
            // Keeps only digits. An 11-digit or longer number starting with "0" or "91" keeps its
            // last ten digits, so "+91 98765 43210" becomes "9876543210", and so does
            // "09876543210".
            if(mobile.startsWith("0")){
                mobile = mobile.substring(mobile.length() - 10);
            }
            else if(mobile.startsWith("91")){
                mobile = mobile.substring(mobile.length() - 10);
            }
            else{
                // More than ten digits with any other prefix, such as "449876543210", gives an
                // empty string.
                mobile = "";
            }
        }else if(mobile.length() ==10){
            //if mobile no. length is 10 digit than no change
            mobile =mobile;
        }else{
            // Fewer than ten digits also gives an empty string. Ten digits pass through unchanged.
            mobile = "";
        }
        return mobile;

    }

    /**
     * Routes results in priority order. A pending contact pick goes to the gift fragment, results
     * are ignored while the gift screen is open, and a REQUEST_CHECK_SETTINGS result resumes or
     * replaces the pending fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

           // A non-empty "contact" value marks a contact pick in progress. It is cleared before
           // forwarding, so the next result is not sent to the gift fragment again.
           if (!Paper.book().read("contact","").equalsIgnoreCase("")) {
                try {
                    Paper.book().write("contact","");
                    // If no fragment is tagged "giftpass", the call throws and only the stack
                    // trace is printed.
                    final Fragment fragment = getSupportFragmentManager().findFragmentByTag("giftpass");
                    fragment.onActivityResult(requestCode,resultCode,data);

                } catch (Exception pEx) {
                    pEx.printStackTrace();
                }

           } else{

               try {
                   // While "giftScreen" is set, no result other than a contact pick is handled
                   // here.
                   if (Paper.book().read("giftScreen", false)) {
                       return;
                   }

                   // Only REQUEST_CHECK_SETTINGS is handled. Other request codes fall through
                   // silently.
                   switch (requestCode) {
                       case REQUEST_CHECK_SETTINGS:
                    switch (resultCode) {
                        case RESULT_OK:
                            try {
                                // On OK, the inherited fragment transaction is replayed with the
                                // manager, tag and fragment that BaseFragment stored in its static
                                // fields.
                                performNoBackStackTransaction( BaseFragment.fragmentManager, BaseFragment.tag, BaseFragment.fragment );
                            } catch (Exception pEx) {
                                pEx.printStackTrace();
                            }
                            break;
                        case RESULT_CANCELED:
                            try {
                                // On cancel, LocationRequestMessageFragment is shown instead of
                                // the stored fragment.
                                performNoBackStackTransaction( BaseFragment.fragmentManager, "req_location", new LocationRequestMessageFragment() );
                            } catch (Exception pEx) {
                                pEx.printStackTrace();
                            }
                            break;
                        default:
                            // Any result code other than OK or CANCELED shows a generic toast.
                            Toast.makeText(this, "Error.", Toast.LENGTH_LONG).show();
                            break;
                    }

                    break;
        }
    } catch (Exception pEx) {
    pEx.printStackTrace();
    }

    }

        }
        catch(Exception pEx) {
            pEx.printStackTrace();
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the content with fragment under tag without adding to the back stack, and watches
     * for later back stack changes. The commit is posted to the main thread's queue, so it runs
     * after the current call returns, not inside it.
     */
    public void performNoBackStackTransaction(
            final FragmentManager fragmentManager, final String tag, final Fragment fragment) {
        try {
            // Back stack size expected once the transaction is tracked
            int newBackStackLength = fragmentManager.getBackStackEntryCount() + 1;

            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread with a Looper, normally the main thread.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    fragmentManager.beginTransaction().replace(R.id.content,fragment, tag
                    ).commit();
                }});

            // Add the listener
            fragmentManager.addOnBackStackChangedListener(
                    new FragmentManager.OnBackStackChangedListener() {

                        public void onBackStackChanged() {

                            // Make sure the back stack has the correct number of entries.
                            int backStackEntry = fragmentManager.getBackStackEntryCount();
                            // The listener stays registered until the count differs from the
                            // expected value. It then removes itself, and pops once more if the
                            // stack got shorter. For example, starting from 2 entries the expected
                            // count is 3, and a change to 1 entry removes the listener and pops to
                            // 0.
                            if (newBackStackLength != backStackEntry) {
                                fragmentManager.removeOnBackStackChangedListener(this);

                                if(newBackStackLength>backStackEntry) {
                                    try {
                                        fragmentManager.popBackStackImmediate();
                                    } catch (Exception pEx) {
                                        pEx.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception pEx) {
            pEx.printStackTrace();
        }
    }

    /**
     * Tags Crashlytics reports with the user's Mineto id, email and full name. Any failure, such
     * as missing login details, redirects to login.
     */
    private void logUser() {
        // Each call runs only if userLoginDetails is non-null.
        try {
            Crashlytics.setUserIdentifier( "Mineto id: " + userLoginDetails.getHipid() );
            Crashlytics.setUserEmail( userLoginDetails.getEmail() );
            Crashlytics.setUserName( userLoginDetails.getFirstName() + " " + userLoginDetails.getLastName() );
        } catch (Exception pEx) {
            pEx.printStackTrace();
            startActivity( new Intent(this,LoginActivity.class) );
            finish();
        }
    }


    /**
     * Neither writes to outState nor calls super, so the framework saves no view or fragment state
     * for this activity when it is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {


    }}
