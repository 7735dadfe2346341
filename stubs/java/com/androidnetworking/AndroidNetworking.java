// Working replacement of the Fast Android Networking library (com.androidnetworking) for this
// project: the registry does not serve it. Written from the calls the app makes: get/post builders,
// a JSON body, headers, tag, priority, getAsJSONObject/getAsJSONArray. Real HTTP through
// HttpURLConnection on a background thread; results and errors arrive on the main thread.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

/**
 * Returns GET or POST builders; initialize here sets nothing up, unlike the library.
 */
public class AndroidNetworking {

    /** Nothing to set up: each request opens its own connection. */
    public static void initialize(Context context) {
    }

    public static ANRequest.Builder get(String url) {
        return new ANRequest.Builder("GET", url);
    }

    public static ANRequest.Builder post(String url) {
        return new ANRequest.Builder("POST", url);
    }
}
