/*
 * Plain stand-in of the Facebook SDK's AccessToken: Facebook's servers are a host these machines lack.
 * It carries the held account's Graph "me" answer (JSON), which GraphRequest.newMeRequest hands back.
 */
package com.facebook;

import org.json.JSONObject;

public class AccessToken {

    private final JSONObject me;

    /**
     * Built from Graph JSON, unlike the SDK's constructor that takes a token string.
     */
    public AccessToken(JSONObject me) {
        this.me = me;
    }

    public String getUserId() {
        return me.optString("id");
    }

    JSONObject getMe() {
        return me;
    }
}
