/*
 * Plain stand-in of Google Play services' GooglePlayServicesAvailabilityException: Google's sign-in
 * service is a host these machines lack. Nothing throws it here; the type is what the app tests for.
 */
package com.google.android.gms.auth;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {

    /**
     * Never set, so it is always 0 here.
     */
    private int connectionStatusCode;

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
