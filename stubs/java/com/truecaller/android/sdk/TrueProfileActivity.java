/*
 * Plain stand-in of the Truecaller app's profile-sharing screen: the Truecaller app and its servers are
 * not on these machines. This activity returns at once: RESULT_OK with the profile it holds (a test
 * user by default), or, as a test sets it, RESULT_OK without a profile (a failure) or RESULT_CANCELED
 * (the user declines). Under Robolectric a test runs it (or uses resultCode()/resultData()) and hands
 * the result back with shadowOf(activity).receiveResult(...).
 */
package com.truecaller.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TrueProfileActivity extends Activity {

    static final String EXTRA_PROFILE = "profile";

    private static TrueProfile profile = testUser();
    private static int resultCode = RESULT_OK;

    public static TrueProfile testUser() {
        TrueProfile p = new TrueProfile();
        p.firstName = "Test";
        p.lastName = "User";
        p.phoneNumber = "+919800000001";
        p.email = "test.user@example.com";
        p.city = "Mumbai";
        p.gender = "M";
        p.countryCode = "IN";
        return p;
    }

    /** For tests: the next request shares this profile, or fails when it is null. */
    public static void setProfile(TrueProfile next) {
        profile = next;
        resultCode = RESULT_OK;
    }

    /** For tests: the user declines the next request. */
    public static void setCancelled() {
        profile = null;
        resultCode = RESULT_CANCELED;
    }

    public static int resultCode() {
        return resultCode;
    }

    public static Intent resultData() {
        return new Intent().putExtra(EXTRA_PROFILE, profile);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(resultCode, resultData());
        finish();
    }
}
