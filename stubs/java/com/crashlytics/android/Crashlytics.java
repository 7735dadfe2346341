/*
 * Plain stand-in of Fabric Crashlytics: Crashlytics' servers are a host these machines lack. It
 * accepts the calls; a logged exception goes to the device log only.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }

    /**
     * These identity setters are ignored, whereas Crashlytics attaches them to crash reports.
     */
    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserEmail(String email) {
    }

    public static void setUserName(String name) {
    }
}
