/*
 * Plain stand-in of Firebase's FirebaseInstanceId: Firebase's servers are a host these machines lack.
 * The token is a random UUID made once per install and kept in the app's SharedPreferences; nothing
 * is registered anywhere.
 */
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "firebase_iid";
    private static final String KEY = "token";
    private static FirebaseInstanceId instance;

    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            Context context = application();
            SharedPreferences prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            token = prefs == null ? null : prefs.getString(KEY, null);
            if (token == null) {
                // This stub never returns null here, while Firebase's getToken returns null until
                // its servers have issued a token.
                token = UUID.randomUUID().toString();
                if (prefs != null) {
                    prefs.edit().putString(KEY, token).apply();
                }
            }
        }
        return token;
    }

    /** The running app (Firebase finds it at start-up; the stand-in asks the platform for it). */
    private static Context application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
