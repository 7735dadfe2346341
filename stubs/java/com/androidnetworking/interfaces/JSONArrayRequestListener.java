// Working replacement of Fast Android Networking's JSONArrayRequestListener (com.androidnetworking)
// for this project: the registry does not serve the library.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONArray;

public interface JSONArrayRequestListener {
    void onResponse(JSONArray response);

    void onError(ANError anError);
}
