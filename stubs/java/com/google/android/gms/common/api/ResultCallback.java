/*
 * Plain stand-in of Google Play services' ResultCallback: the phone's Play services are a host these
 * machines lack.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
