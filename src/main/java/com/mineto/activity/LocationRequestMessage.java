/*
 * Shows a location-request screen whose OK button asks for the user's location permission and then
 * calls askToOnLocation, but only if fine location access is granted at that point.
 */
package com.mineto.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.mineto.R;

import io.fabric.sdk.android.Fabric;
import io.paperdb.Paper;

public class LocationRequestMessage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Paper.init(this);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.location_request);

        TextView okButton = (TextView) findViewById(R.id.okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPermissionToReadUserLocation();
                // The grant is checked right after the request call, so askToOnLocation runs only
                // when fine location permission holds at this moment.
                if (ContextCompat.checkSelfPermission(LocationRequestMessage.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    askToOnLocation();
                }
            }
        });

    }
}
