/*
 * Plain stand-in of Google Play services' Status: the phone's Play services are a host these machines
 * lack. A status that needs resolution is resolved by the phone's location settings screen.
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

import com.google.android.gms.location.LocationSettingsStatusCodes;

public class Status {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** Starts the location settings screen for result (the only resolution the stand-ins ask for). */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (statusCode != LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
            throw new IntentSender.SendIntentException("no resolution");
        }
        // This stub opens the system location settings screen, while Play services starts the
        // resolution PendingIntent that the status carries.
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }
}
