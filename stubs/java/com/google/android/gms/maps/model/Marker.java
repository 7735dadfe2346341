/*
 * Plain stand-in of Google Maps' Marker: the map renderer and its tile host are not on these machines.
 * A marker the code added, kept by GoogleMap.
 */
package com.google.android.gms.maps.model;

public class Marker {

    private final String title;

    public Marker(MarkerOptions options) {
        title = options.title;
    }

    public String getTitle() {
        return title;
    }
}
