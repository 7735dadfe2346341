/*
 * Plain stand-in of Google Sign-In's account chooser: Google's sign-in service is a host these machines
 * lack. This activity returns at once: RESULT_OK with the account it holds (a test user by default),
 * or, as a test sets it, RESULT_OK without an account (a failure) or RESULT_CANCELED (a cancel).
 * Under Robolectric a test runs it (or calls resultData()) and hands the result back with
 * shadowOf(activity).receiveResult(...).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInActivity extends Activity {

    static final String EXTRA_ACCOUNT = "account";

    public static final GoogleSignInAccount TEST_USER =
            new GoogleSignInAccount("100000000000000000001", "test.user@example.com", "Test", "User", null);

    private static GoogleSignInAccount account = TEST_USER;
    private static int resultCode = RESULT_OK;

    /** For tests: the next sign-in answers this account, or fails when it is null. */
    public static void setAccount(GoogleSignInAccount next) {
        account = next;
        resultCode = RESULT_OK;
    }

    /** For tests: the next sign-in is cancelled by the user. */
    public static void setCancelled() {
        account = null;
        resultCode = RESULT_CANCELED;
    }

    /** The result code this activity returns. */
    public static int resultCode() {
        return resultCode;
    }

    /** The result Intent this activity returns. */
    public static Intent resultData() {
        // When the account is null the extra is null, so getSignInResultFromIntent reports a
        // failure.
        return new Intent().putExtra(EXTRA_ACCOUNT, account);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Answers at once, with no account chooser shown.
        setResult(resultCode, resultData());
        finish();
    }
}
