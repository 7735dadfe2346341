/*
 * Plain stand-in of Google Play services' PendingResult: the phone's Play services are a host these
 * machines lack. The stand-in's result is known when it is made, so the callback hears it at once.
 */
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        // The callback runs at once on the calling thread here; Play services delivers it through
        // a handler on the main thread.
        callback.onResult(result);
    }
}
