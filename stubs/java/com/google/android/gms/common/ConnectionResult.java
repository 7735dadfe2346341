/*
 * Plain stand-in of Google Play services' ConnectionResult: the phone's Play services are a host these
 * machines lack. Connections here always succeed, so no result is made.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {

    public static final int SUCCESS = 0;

    /**
     * Never set, so it is always 0 (SUCCESS).
     */
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    /** No stand-in error can be resolved by the user. */
    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution");
    }
}
