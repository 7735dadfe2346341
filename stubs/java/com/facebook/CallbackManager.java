/*
 * Plain stand-in of the Facebook SDK's CallbackManager: Facebook's servers are a host these machines
 * lack. onActivityResult hands the result of the stand-in login screen (FacebookActivity) to the
 * callback registered for its request code.
 */
package com.facebook;

import android.content.Intent;
import android.util.SparseArray;

/**
 * A class here, whereas in the SDK CallbackManager is an interface.
 */
public class CallbackManager {

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final SparseArray<Callback> callbacks = new SparseArray<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
