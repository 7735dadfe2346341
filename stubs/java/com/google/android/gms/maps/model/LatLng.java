/*
 * Plain stand-in of Google Maps' LatLng: the map renderer and its tile host are not on these machines.
 */
package com.google.android.gms.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // This stub keeps the values as given, while Maps clamps the latitude and wraps the
        // longitude.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
