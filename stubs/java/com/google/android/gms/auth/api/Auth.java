/*
 * Plain stand-in of Google Sign-In's Auth entry point: Google's sign-in service is a host these
 * machines lack. Sign-in answers the account the stand-in holds (see signin.SignInActivity).
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();

    /**
     * A plain class instance, not an implementation of the SDK's interface.
     */
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
