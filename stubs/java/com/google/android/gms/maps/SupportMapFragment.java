/*
 * Plain stand-in of Google Maps' SupportMapFragment (support-library Fragment): the map renderer and
 * its tile host are not on these machines. It shows an empty view and holds one GoogleMap that keeps
 * what the code sets; getMapAsync calls back at once.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // This stub calls back on whatever thread calls it, while the Maps SDK always calls back
        // on the main thread.
        callback.onMapReady(map);
    }
}
