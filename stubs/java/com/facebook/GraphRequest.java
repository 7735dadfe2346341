/*
 * Plain stand-in of the Facebook SDK's GraphRequest: Facebook's Graph host is not on these machines.
 * The "me" request answers, at once, the JSON of the account the access token was made for, with the
 * fields asked for.
 */
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers only the "fields" asked for (all the account holds when none are named). */
    public void executeAsync() {
        JSONObject me = accessToken.getMe();
        String fields = parameters.getString("fields");
        JSONObject answer = new JSONObject();
        try {
            if (fields == null) {
                answer = new JSONObject(me.toString());
            } else {
                for (String field : fields.split(",")) {
                    if (me.has(field.trim())) {
                        answer.put(field.trim(), me.get(field.trim()));
                    }
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.onCompleted(answer, new GraphResponse(answer));
    }
}
