/*
 * Plain stand-in of the Facebook SDK's LoginManager: Facebook's servers are a host these machines lack.
 * Login starts the stand-in login screen (FacebookActivity) for result; the activity's
 * onActivityResult passes the result to CallbackManager, which hands it to the registered
 * FacebookCallback: onSuccess (and Profile.getCurrentProfile() is that account), onError or onCancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    public static final int REQUEST_CODE = 64206;

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores the permissions; the SDK would ask the user for them on the login screen.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                String me = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ME);
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (me == null) {
                    String error = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ERROR);
                    callback.onError(new FacebookException(error == null ? "Login failed" : error));
                } else {
                    try {
                        AccessToken token = new AccessToken(new JSONObject(me));
                        // Sets the current profile at once, whereas the SDK loads it from Graph
                        // after login.
                        Profile.setCurrentProfile(new Profile(token.getUserId()));
                        callback.onSuccess(new LoginResult(token));
                    } catch (JSONException e) {
                        callback.onError(new FacebookException(e.getMessage()));
                    }
                }
                return true;
            }
        });
    }
}
