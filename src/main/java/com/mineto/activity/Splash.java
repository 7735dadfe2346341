/*
 * Shows the splash layout, sets up crash reporting, Paper storage and CleverTap, then routes the
 * user after 800 ms. onCreate fills the cleverTap and addressList fields, which the delayed
 * Runnable reads later. If a saved credential JSON is present, it is parsed into UserLoginDetails
 * and written to Paper. The profile and a last-location event then go to CleverTap, any deeplink
 * extra is copied onto the Home_page intent, and Home_page starts. A parse failure clears the
 * credential and opens LoginActivity, and so does a missing credential; each of these three routes
 * starts one activity and finishes Splash.
 */
package com.mineto.activity;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mineto.R;
import com.mineto.database.DatabaseHandler;
import com.mineto.model.UserLoginDetails;

import im.delight.android.location.SimpleLocation;

import io.fabric.sdk.android.Fabric;
import io.paperdb.Paper;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Splash extends BaseActivity {
    SimpleLocation simpleLocation;
    CleverTapAPI cleverTap;
    ArrayList<String> addressList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        Paper.init(Splash.this);

        // setStatusBarColor needs API 21, so the transparent status bar and full-screen layout are
        // applied only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // Draw the layout behind a transparent status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().setStatusBarColor(Color.TRANSPARENT);

        }



        setContentView(R.layout.splash);

        // Supplies the latitude and longitude passed to getAddressFromLatLong below.
        simpleLocation = new SimpleLocation(Splash.this);

        try {
            // Either CleverTap exception is only printed, and the delayed routing below still
            // runs.
            cleverTap = CleverTapAPI.getInstance(Splash.this);
            addressList = getAddressFromLatLong(simpleLocation.getLatitude(), simpleLocation.getLongitude());
            Location loc = cleverTap.getLocation();
            cleverTap.setLocation(loc);

        } catch (CleverTapMetaDataNotFoundException e) {
            e.printStackTrace();
        } catch (CleverTapPermissionsNotSatisfied e) {
            e.printStackTrace();
        }

        try {
            // Requests the Firebase instance ID token. The returned value is not kept, and any
            // exception is printed so startup continues.
            FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e){
            e.printStackTrace();
        }

        // Runs the routing step 800 ms later on this thread's looper, so the splash layout stays
        // visible in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                // A non-empty userCridential preference counts as a saved login. Otherwise the
                // else branch opens LoginActivity.
                if (!getSharedPreference("userCridential").equalsIgnoreCase("")) {

                    ObjectMapper mapper = new ObjectMapper();

                    try {
                        // Jackson parses the saved JSON into UserLoginDetails, which is written to
                        // Paper under userLoginDetails and read back as uld. Malformed JSON throws
                        // IOException, which is handled at the end by clearing the preference and
                        // opening LoginActivity.
                        Paper.book().write("userLoginDetails", mapper.readValue(getSharedPreference("userCridential"), UserLoginDetails.class));

                        UserLoginDetails uld = Paper.book().read("userLoginDetails");
                        Log.v("respon", getSharedPreference("userCridential"));

                        HashMap<String, Object> profileUpdate = new HashMap<String, Object>();

                        // String concatenation turns a null first or last name into the text null
                        // inside Name.
                        profileUpdate.put("Name", uld.getFirstName() + " " + uld.getLastName());
                        profileUpdate.put("Identity", uld.getHipid());
                        profileUpdate.put("Email", uld.getEmail());
                        profileUpdate.put("Phone", uld.getMobile());

                        try {
                            // The match ignores case, so "male" gives M and any other value, such
                            // as "Female", gives F. A null gender throws here; the exception is
                            // caught and Gender is left out.
                            if (uld.getGender().equalsIgnoreCase("Male")) {
                                profileUpdate.put("Gender", "M");
                            } else {
                                profileUpdate.put("Gender", "F");
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                        profileUpdate.put("DOB", uld.getBirthdate());

                        try {

                            // If getAge throws, only Age is left out, and DOB above is still sent.
                            profileUpdate.put("Age", getAge(uld.getBirthdate()));

                        } catch (Exception e){
                            e.printStackTrace();
                        }

                        // For Facebook logins, the stored profilePic value is placed into a Graph
                        // API picture URL. For any other provider, the stored value is sent as it
                        // is.
                        if (getSharedPreference("provider").equalsIgnoreCase("facebook")) {
                            profileUpdate.put("Photo", "https://graph.facebook.com/" + getSharedPreference("profilePic") + "/picture?type=large");
                        } else {
                            profileUpdate.put("Photo", getSharedPreference("profilePic")); // URL to the Image

                        }

                        // These three flags are sent as true with every login, for email, push and
                        // SMS messages.
                        profileUpdate.put("MSG-email",true);

                        profileUpdate.put("MSG-push",true);

                        profileUpdate.put("MSG-sms",true);


                        // cleverTap and addressList stay null if getInstance threw in onCreate.
                        // The pushes in the deeplink try below then end in its catch.
                        if (cleverTap != null) {
                            cleverTap.onUserLogin(profileUpdate);

                            HashMap<String, Object> lastLocInfo = new HashMap<String, Object>();
                            String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
                            lastLocInfo.put("Date", currentDateTimeString);
                            lastLocInfo.put("Device","Android");

                            // Each address gets a numbered key starting at 1, so a list of two
                            // addresses gives Address 1 and Address 2.
                            for (int i = 0; i < addressList.size(); i++) {
                                lastLocInfo.put("Address "+(i+1), addressList.get(i));
                            }

                            // The event name comes from the userLastLocation string resource.
                            cleverTap.event.push(getResources().getString(R.string.userLastLocation),lastLocInfo);
                        }

                        Intent intent = new Intent(Splash.this, Home_page.class);
                        try {
                            DatabaseHandler db = new DatabaseHandler(Splash.this);
                            // Passes the message extra to updateisReadSingle. Any exception from
                            // the database work is printed, and routing continues.
                            db.updateisReadSingle(getIntent().getStringExtra("message"));

                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                        try {


                            // Matches the deeplink extra ignoring case. passport is forwarded as
                            // Passport, the four other known values are forwarded in lower case,
                            // and each known value sets Home_page.firstTime. With no extras or no
                            // deeplink, this call throws and the catch pushes Notification Clicked
                            // instead, so that event is pushed on every path here while cleverTap
                            // is set.
                            if(getIntent().getExtras().getString("deeplink").equalsIgnoreCase("passport")){
                                intent.putExtra("deeplink","Passport");
                                Home_page.firstTime=true;
                                cleverTap.event.push("Notification Clicked");
                            }else if(getIntent().getExtras().getString("deeplink").equalsIgnoreCase("passport_details")){
                                intent.putExtra("deeplink","passport_details");
                                Home_page.firstTime=true;
                                cleverTap.event.push("Notification Clicked");
                            }else if(getIntent().getExtras().getString("deeplink").equalsIgnoreCase("beverage")){
                                intent.putExtra("deeplink","beverage");
                                Home_page.firstTime=true;
                                cleverTap.event.push("Notification Clicked");
                            }else if(getIntent().getExtras().getString("deeplink").equalsIgnoreCase("beverage_details")){
                                intent.putExtra("deeplink","beverage_details");
                                Home_page.firstTime=true;
                                cleverTap.event.push("Notification Clicked");
                            }else if(getIntent().getExtras().getString("deeplink").equalsIgnoreCase("notification")){
                                intent.putExtra("deeplink","notification");
                                Home_page.firstTime=true;
                                cleverTap.event.push("Notification Clicked");
                            }else {
                                cleverTap.event.push("Notification Clicked");

                            }


                        }catch (Exception e){
                            e.printStackTrace();
                            if (cleverTap != null)
                                cleverTap.event.push("Notification Clicked");

                        }



                        startActivity(intent);

                        // Removes Splash from the back stack, so pressing Back in Home_page does
                        // not return here.
                        finish();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Clears the unreadable credential so the next launch does not try to
                        // parse it again.
                        clearSharedPreference("userCridential");
                        startActivity(new Intent(Splash.this, LoginActivity.class));
                        finish();
                    }


                } else {

                    Intent it = new Intent(Splash.this, LoginActivity.class);
                    // Skips the transition animation into LoginActivity, on this route only.
                    it.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(it);
                    finish();
                }
            }
        }, 800);


    }
}
