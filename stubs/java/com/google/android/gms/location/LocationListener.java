/*
 * Plain stand-in of Google Play services' location LocationListener: the phone's Play services are a
 * host these machines lack. Nothing registers one here; the type is what the app implements.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
