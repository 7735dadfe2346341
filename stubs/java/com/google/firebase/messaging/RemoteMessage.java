/*
 * Plain stand-in of Firebase's RemoteMessage: Firebase's messaging servers are a host these machines
 * lack. A message is its data map.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
