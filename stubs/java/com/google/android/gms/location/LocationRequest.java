/*
 * Plain stand-in of Google Play services' LocationRequest: the phone's Play services are a host these
 * machines lack. The settings check only asks whether a location provider is on, so the request's
 * priority and intervals are accepted and not used.
 */
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    /**
     * A negative interval is accepted here, while Play services throws IllegalArgumentException
     * for it.
     */
    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
