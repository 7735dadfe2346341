/*
 * Plain stand-in of the Facebook SDK's FacebookSdk: Facebook's servers are a host these machines lack.
 * It keeps the application context it is initialised with (null before sdkInitialize).
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    /**
     * Only stores the context and reads no app ID from the manifest, as the SDK does.
     */
    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
