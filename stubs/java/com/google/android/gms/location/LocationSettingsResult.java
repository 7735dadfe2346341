/*
 * Plain stand-in of Google Play services' LocationSettingsResult: the phone's Play services are a host
 * these machines lack. See SettingsApi for how the status is found.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class LocationSettingsResult implements Result {

    private final Status status;

    public LocationSettingsResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public LocationSettingsStates getLocationSettingsStates() {
        // This stub returns a new empty object on every call, while Play services returns the
        // states its settings check found.
        return new LocationSettingsStates();
    }
}
