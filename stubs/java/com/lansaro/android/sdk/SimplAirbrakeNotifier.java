/*
 * Plain stand-in of the Simpl pay-later SDK's error reporter (billing): Simpl's error host is not on
 * these machines. Errors go to the device log only.
 */
package com.lansaro.android.sdk;

import android.util.Log;

import java.util.Map;

public final class SimplAirbrakeNotifier {

    private static final String TAG = "Simpl";

    public static void notify(Throwable throwable, Map<String, String> params) {
        Log.e(TAG, String.valueOf(params), throwable);
    }

    public static void notify(Throwable throwable) {
        Log.e(TAG, "error", throwable);
    }
}
