/*
 * Plain stand-in of CleverTap's CleverTapAPI: CleverTap's servers are a host these machines lack. It
 * accepts the calls and sends nothing; the location is only kept.
 */
package com.clevertap.android.sdk;

import android.content.Context;
import android.location.Location;

import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;

import java.util.Map;

public class CleverTapAPI {

    private static CleverTapAPI instance;

    public final EventHandler event = new EventHandler();
    public final ProfileHandler profile = new ProfileHandler();
    private Location location;

    /**
     * Ignores the context and never throws, unlike CleverTap, which reads its account keys from
     * the manifest.
     */
    public static synchronized CleverTapAPI getInstance(Context context)
            throws CleverTapMetaDataNotFoundException, CleverTapPermissionsNotSatisfied {
        if (instance == null) {
            instance = new CleverTapAPI();
        }
        return instance;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void onUserLogin(Map<String, Object> profile) {
    }
}
