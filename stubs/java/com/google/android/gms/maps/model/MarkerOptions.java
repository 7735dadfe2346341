/*
 * Plain stand-in of Google Maps' MarkerOptions: the map renderer and its tile host are not on these
 * machines.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {

    LatLng position;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
