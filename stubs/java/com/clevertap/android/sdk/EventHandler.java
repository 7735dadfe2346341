/*
 * Plain stand-in of CleverTap's EventHandler: CleverTap's servers are a host these machines lack. It
 * accepts the events and sends nothing.
 */
package com.clevertap.android.sdk;

import com.clevertap.android.sdk.exceptions.InvalidEventNameException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Every push is dropped, while CleverTap queues events for upload.
 */
public class EventHandler {

    public void push(String eventName) {
    }

    public void push(String eventName, Map<String, Object> properties) {
    }

    public void push(String eventName, Map<String, Object> chargeDetails, ArrayList<HashMap<String, Object>> items)
            throws InvalidEventNameException {
    }
}
