/*
 * Shows one passport's locations as map markers and then moves the camera so all of them fit.
 * onCreate loads the stored PassportDetails and the intent's "position" index, then asks the map
 * fragment for its GoogleMap. onMapReady adds a titled marker for each location and collects each
 * point into a bounds builder, and a delayed task animates the camera to those bounds.
 */
package com.mineto.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mineto.R;
import com.mineto.model.PassportDetails;

import io.paperdb.Paper;

public class MapActivity extends AppCompatActivity implements OnMapReadyCallback {


    PassportDetails passportDetails;
    /**
     * Index of the passport to show; stays 0 when the intent has no "position" extra.
     */
    int position = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        Paper.init(this);
        passportDetails = Paper.book().read("passportDetails");
        try {
            position = getIntent().getIntExtra("position", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map_details);
            mapFragment.getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onMapReady(final GoogleMap googleMap) {

        // Each marker's point is also included here, so the built bounds cover every marker.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        try {
            for (int i = 0; i < passportDetails.getPassports().get(position).getLocations().size(); i++) {
                googleMap.addMarker(new MarkerOptions().position(new LatLng(passportDetails.getPassports().get(position).getLocations().get(i).getLat(), passportDetails.getPassports().get(position)
                        .getLocations().get(i).getLng())).title(passportDetails.getPassports().get(position)
                        .getLocations().get(i).getName()));
                builder.include(new LatLng(passportDetails.getPassports().get(position)
                        .getLocations().get(i).getLat(), passportDetails.getPassports().get(position)
                        .getLocations().get(i).getLng()));
            }
            // With no locations nothing was included and build() throws IllegalStateException,
            // which the catch below logs, leaving the camera where it was.
            final LatLngBounds bound = builder.build();
            int delay = 1000;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After a one-second delay the camera animates over 1000 ms to the bounds with
                    // 25 pixels of padding on each side.
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
                            bound, 25), 1000, null);
                }
            }, delay);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
