/*
 * Plain stand-in of Google Play services' LocationSettingsStatusCodes: the phone's Play services are a
 * host these machines lack. Compile-time constants, as the app switches on them.
 */
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {

    public static final int SUCCESS = 0;
    public static final int RESOLUTION_REQUIRED = 6;
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;
}
