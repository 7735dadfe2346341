/*
 * Plain stand-in of Google Sign-In's GoogleSignInApi: Google's sign-in service is a host these
 * machines lack. The sign-in Intent starts SignInActivity, which returns at once with the account the
 * stand-in holds; the result is read back from that Intent.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        // Uses only the client's context and starts no Play services sign-in.
        return new Intent(client.getContext(), SignInActivity.class);
    }

    /** No data, or data without an account (a failure or a cancel), is an unsuccessful result. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        GoogleSignInAccount account = null;
        if (data != null) {
            account = (GoogleSignInAccount) data.getSerializableExtra(SignInActivity.EXTRA_ACCOUNT);
        }
        return new GoogleSignInResult(account);
    }
}
