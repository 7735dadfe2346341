/*
 * Plain stand-in of CleverTap's ProfileHandler: CleverTap's servers are a host these machines lack. It
 * accepts the profile and sends nothing.
 */
package com.clevertap.android.sdk;

import java.util.Map;

public class ProfileHandler {

    /**
     * Drops the profile, which CleverTap would upload.
     */
    public void push(Map<String, Object> profile) {
    }
}
