/*
 * Gives every activity that extends it a set of shared helpers. These cover a progress dialog
 * built once and reused, toasts skipped once the activity is finishing, string storage in per-key
 * preference files, geocoding, date handling, a calendar reminder and a location flow. The
 * location flow runs in order: getPermissionToReadUserLocation asks for fine location, and
 * onRequestPermissionsResult calls askToOnLocation on a grant. askToOnLocation then checks the
 * device settings through a GoogleApiClient, closing the activity when they already pass or
 * showing the system resolution dialog, whose answer returns under REQUEST_CHECK_SETTINGS.
 */
package com.mineto.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.mineto.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Helpers shared by the activities; the Activity twin of BaseFragment. The shared preferences use
 * the same scheme as BaseFragment (a preferences file named by the key, the value under "Data"),
 * since activities and fragments read each other's values.
 */
public abstract class BaseActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code handed to startResolutionForResult. It is protected, so a subclass can
     * recognise the settings answer when it arrives.
     */
    protected final int REQUEST_CHECK_SETTINGS = 1000;
    private static final int ACCESS_FINE_LOCATION_PERMISSIONS_REQUEST = 2;
    /**
     * Used only by addEvent. onRequestPermissionsResult passes this code on to super, so after a
     * grant addEvent has to be called again to add the event.
     */
    private static final int ACCESS_WRITE_CALENDAR_PERMISSIONS_REQUEST = 3;
    /**
     * Server timestamp pattern with a literal T and no zone, so parsing uses the device's default
     * time zone.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Created on the first ShowProgressBar and reused afterwards, so repeated calls never stack
     * dialogs.
     */
    private ProgressDialog mProg;
    /**
     * Built on the first askToOnLocation and reused by later calls.
     */
    private GoogleApiClient googleApiClient;

    /**
     * A modal spinner; back and outside touches do not close it.
     */
    public void ShowProgressBar() {
        if (mProg == null) {
            mProg = new ProgressDialog(this);
            mProg.setCancelable(false);
            mProg.setCanceledOnTouchOutside(false);
            mProg.setMessage("Please wait..");
        }
        // Not shown once the activity is finishing; the dialog object is still created and kept.
        if (isAlive())
            mProg.show();
    }

    public void HideProgressBar() {
        // Does nothing when the dialog was never created or is already hidden, so calls need not
        // be paired with ShowProgressBar.
        if (mProg != null && mProg.isShowing())
            mProg.dismiss();
    }

    public void alert(String msg) {
        if (isAlive())
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void alertNetwork() {
        if (isAlive())
            Toast.makeText(this, getString(R.string.error_nointernet), Toast.LENGTH_SHORT).show();
    }

    /**
     * Based on isFinishing alone; the toast and dialog helpers use it as their guard.
     */
    public boolean isAlive() {
        return !isFinishing();
    }

    // SharedPreference data, one file per key, as in BaseFragment.
    public void setSharedPreference(String key, String data) {
        // Each key gets its own private preferences file, and the value always sits under the
        // entry "Data", so clearing one key never touches another.
        SharedPreferences.Editor ed = getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        ed.putString("Data", data);
        // apply writes to disk in the background, while a read right afterwards already sees the
        // new value from memory.
        ed.apply();
    }

    /**
     * "" when nothing is stored.
     */
    public String getSharedPreference(String key) {
        return getSharedPreferences(key, Context.MODE_PRIVATE).getString("Data", "");
    }

    public void clearSharedPreference(String key) {
        // Clears the whole file for this key, which holds only the Data entry.
        getSharedPreferences(key, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * The address lines of the place, from the platform geocoder. Never null: empty when the
     * geocoder has no answer.
     */
    public ArrayList<String> getAddressFromLatLong(double lat, double lng) {
        ArrayList<String> lines = new ArrayList<>();
        try {
            // Asks for at most one result. The call blocks while the geocoder works and throws
            // IOException when the service cannot be reached, which the catch turns into an empty
            // list.
            List<Address> addresses = new Geocoder(this).getFromLocation(lat, lng, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                // The bound is inclusive: a max index of 2 gives three lines, and -1 (no lines)
                // runs the loop zero times.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
                    lines.add(address.getAddressLine(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lines;
    }

    /**
     * Whole years from a "yyyy-MM-dd..." birth date to today; 0 when it cannot be read.
     */
    public int getAge(String birthdate) {
        try {
            Calendar birth = Calendar.getInstance();
            // Only the leading date is read; DateFormat.parse stops after the pattern and ignores
            // any time part that follows.
            birth.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthdate));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            // Takes a year off when this year's birthday is still ahead. For example, birth on day
            // 140 and today on day 100, 30 calendar years later, gives 30 - 1 = 29.
            if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR))
                age--;
            return age;
        } catch (Exception e) {
            e.printStackTrace();
            // Also the result for a null or malformed date, so a failed parse cannot be told apart
            // from an age under one year.
            return 0;
        }
    }

    //Calling settings activity to force enable permission.
    public void startInstalledAppDetailsActivity(Activity context) {
        // The activity to close comes in as a parameter; a null one means nothing happens.
        if (context == null)
            return;
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package: URI opens the settings screen on this app's own details page, where the
        // user can grant a permission that was denied for good.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of this app's
        // back stack and out of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
        // The given activity closes straight after, so returning from settings lands on whatever
        // was beneath it.
        context.finish();
    }

    /**
     * The date part of "yyyy-MM-dd'T'HH:mm:ss" as day-month-year, or "" if it cannot be read.
     */
    public String getExpiryDateCleavertap(String expirydate) {
        try {
            // Parsed and formatted in the same default time zone, so the day, month and year keep
            // their values; only their order and separator change, and the time part is dropped.
            Date date = new SimpleDateFormat(DATE_FORMAT).parse(expirydate);
            return new SimpleDateFormat("dd-MM-yyyy").format(date);
        } catch (Exception e) {
            e.printStackTrace();
            // Empty string on null or unreadable input, so callers can show the result without a
            // null check.
            return "";
        }
    }

    /**
     * Adds a reminder on the expiry day, from 10:00 to 23:50, when calendar write permission is
     * held; otherwise asks for it and adds nothing this time.
     */
    public void addEvent(long calID, String enddate, String email, String pasname) {
        Calendar beginTime = Calendar.getInstance();
        try {
            // An unreadable or null end date stops here, with no event added and no permission
            // requested.
            beginTime.setTime(new SimpleDateFormat(DATE_FORMAT).parse(enddate));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Only hour and minute are reset; the seconds of the parsed timestamp carry into both
        // start and end.
        beginTime.set(Calendar.HOUR_OF_DAY, 10);
        beginTime.set(Calendar.MINUTE, 0);
        // Cloned so the end falls on the same day and in the same zone; changing endTime
        // afterwards leaves beginTime untouched.
        Calendar endTime = (Calendar) beginTime.clone();
        endTime.set(Calendar.HOUR_OF_DAY, 23);
        endTime.set(Calendar.MINUTE, 50);

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, beginTime.getTimeInMillis());
        values.put(CalendarContract.Events.DTEND, endTime.getTimeInMillis());
        values.put(CalendarContract.Events.TITLE, "Mineto");
        values.put(CalendarContract.Events.DESCRIPTION, "Your " + pasname + " is about to expire, if you haven't used it please use it before it expires.");
        values.put(CalendarContract.Events.CALENDAR_ID, calID);
        // The default Calendar's zone, i.e. the device's, which the calendar provider requires for
        // an event that is not all-day.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, beginTime.getTimeZone().getID());
        // Checked right before the insert, since the provider insert throws SecurityException
        // without the permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR}, ACCESS_WRITE_CALENDAR_PERMISSIONS_REQUEST);
        }
    }

    public void getPermissionToReadUserLocation() {
        // Nothing happens when the permission is already held; in particular, askToOnLocation is
        // not called from here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION_PERMISSIONS_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == ACCESS_FINE_LOCATION_PERMISSIONS_REQUEST) {
            // Exactly one result is expected, matching the single permission asked for. A denial,
            // or an empty array from a cancelled request, ends the flow silently.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                askToOnLocation();
        } else {
            // Other codes, the calendar one included, go to the superclass so that requests made
            // by fragments still reach them.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Checks the location settings as BaseFragment.askToOnLocation does. When location is on,
     * this screen is done and closes; when it is off, the settings dialog is shown.
     */
    public void askToOnLocation() {
        // connect() returns at once; the settings check below is issued on the same client within
        // the same call.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addOnConnectionFailedListener(this).build();
            googleApiClient.connect();
        }
        LocationRequest locationRequest = LocationRequest.create();
        // High accuracy sets the bar the device settings must meet for the check to report
        // SUCCESS.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // setAlwaysShow removes the dialog's "never" choice, so the user can only accept or
        // decline.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // The settings already meet the request, so the activity closes without
                        // setting a result.
                        finish();
                        break;
                    // Shows the system dialog; the user's choice comes back through
                    // onActivityResult with REQUEST_CHECK_SETTINGS.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(BaseActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                        // Any other status, such as settings that cannot be changed on this
                        // device, falls through with nothing shown and the activity left open.
                        break;
                }
            }
        });
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // The failure is only logged, so the user sees nothing.
        Log.v("BaseActivity", "Google API connection failed: " + connectionResult);
    }
}
