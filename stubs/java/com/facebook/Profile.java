/*
 * Plain stand-in of the Facebook SDK's Profile: Facebook's servers are a host these machines lack.
 * The current profile is the account of the last successful stand-in login.
 */
package com.facebook;

import android.net.Uri;

public class Profile {

    private static Profile current;

    private final String id;

    /**
     * Takes only an id, unlike the SDK's constructor, which also takes names and a link.
     */
    public Profile(String id) {
        this.id = id;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getId() {
        return id;
    }

    /** The held account has no picture (and no picture host is reached): null. */
    public Uri getProfilePictureUri(int width, int height) {
        return null;
    }
}
