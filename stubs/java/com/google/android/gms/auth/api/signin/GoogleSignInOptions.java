/*
 * Plain stand-in of Google Sign-In's GoogleSignInOptions: Google's sign-in service is a host these
 * machines lack. The held account always carries its email, so the options change nothing.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        /**
         * Always gives a fresh, empty options object, and requested scopes are dropped.
         */
        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
