/*
 * Plain stand-in of Google Maps' Marker: the map renderer and its tile host are not on these machines.
 * A marker the code added, kept by GoogleMap.
 */
package com.google.android.gms.maps.model;

public class Marker {

    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
