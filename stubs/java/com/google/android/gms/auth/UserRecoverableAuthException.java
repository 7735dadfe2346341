/*
 * Plain stand-in of Google Play services' UserRecoverableAuthException: Google's sign-in service is a
 * host these machines lack. Nothing throws it here; the type is what the app tests for.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends Exception {

    /**
     * Never set, so getIntent gives null.
     */
    private Intent intent;

    public Intent getIntent() {
        return intent;
    }
}
