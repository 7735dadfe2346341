/*
 * Plain stand-in of Google Maps' OnMapReadyCallback: the map renderer and its tile host are not on
 * these machines.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
