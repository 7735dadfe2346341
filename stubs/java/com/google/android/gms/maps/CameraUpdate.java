/*
 * Plain stand-in of Google Maps' CameraUpdate: the map renderer and its tile host are not on these
 * machines. The bounds and padding the camera was asked to show.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdate {

    public final LatLngBounds bounds;
    public final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }
}
