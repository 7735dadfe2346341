/*
 * Plain stand-in of Google Play services' location SettingsApi: the phone's Play services are a host
 * these machines lack. The check hands on to android.location.LocationManager: SUCCESS when the gps
 * or network provider is on, RESOLUTION_REQUIRED when none is.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean on = manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        // This stub only ever answers SUCCESS or RESOLUTION_REQUIRED, while Play services can also
        // answer SETTINGS_CHANGE_UNAVAILABLE and takes the requests' priority into account.
        int code = on ? LocationSettingsStatusCodes.SUCCESS : LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
        return new PendingResult<>(new LocationSettingsResult(new Status(code)));
    }
}
