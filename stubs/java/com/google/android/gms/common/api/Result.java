/*
 * Plain stand-in of Google Play services' Result: the phone's Play services are a host these machines
 * lack. What a PendingResult hands to its ResultCallback.
 */
package com.google.android.gms.common.api;

public interface Result {
}
