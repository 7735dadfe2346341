/*
 * Plain stand-in of the Facebook SDK's GraphResponse: Facebook's Graph host is not on these machines.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject json;

    public GraphResponse(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJSONObject() {
        return json;
    }
}
