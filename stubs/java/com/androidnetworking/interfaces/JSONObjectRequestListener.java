// Working replacement of Fast Android Networking's JSONObjectRequestListener (com.androidnetworking)
// for this project: the registry does not serve the library.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

public interface JSONObjectRequestListener {
    void onResponse(JSONObject response);

    void onError(ANError anError);
}
