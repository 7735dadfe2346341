/*
 * Plain stand-in of the Facebook SDK's login screen: Facebook's servers are a host these machines
 * lack. This activity returns at once: RESULT_OK with the Graph "me" JSON of the account it holds (a
 * test user by default), or, as a test sets it, RESULT_OK with an error (a failure) or RESULT_CANCELED
 * (a cancel). Under Robolectric a test runs it (or uses resultCode()/resultData()) and hands the
 * result back with shadowOf(activity).receiveResult(...).
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookActivity extends Activity {

    public static final String EXTRA_ME = "me";
    public static final String EXTRA_ERROR = "error";

    /**
     * These are static, so a setting made by one test lasts until another setter runs or the class
     * reloads.
     */
    private static JSONObject me;
    private static String error;
    private static int resultCode;

    static {
        // A default account, so that a login succeeds with no setup.
        setUser("10000000000001", "test.user@example.com", "Test", "User", "male");
    }

    /** For tests: the next login answers this account; a null email is left out of the Graph answer. */
    public static void setUser(String id, String email, String firstName, String lastName, String gender) {
        try {
            me = new JSONObject().put("id", id).put("email", email).put("first_name", firstName)
                    .put("last_name", lastName).put("gender", gender);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        error = null;
        resultCode = RESULT_OK;
    }

    /** For tests: the next login fails with this message. */
    public static void setError(String message) {
        // Keeps the last account, but resultData then puts only the error extra.
        error = message;
        resultCode = RESULT_OK;
    }

    /** For tests: the next login is cancelled by the user. */
    public static void setCancelled() {
        error = null;
        resultCode = RESULT_CANCELED;
    }

    public static int resultCode() {
        return resultCode;
    }

    public static Intent resultData() {
        return error != null ? new Intent().putExtra(EXTRA_ERROR, error) : new Intent().putExtra(EXTRA_ME, me.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Answers at once with no UI, unlike the SDK's login screen.
        setResult(resultCode, resultData());
        finish();
    }
}
