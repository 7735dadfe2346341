/*
 * Shows a location-request message; its OK button asks for permission to read the user's location
 * and, when fine location is already granted, calls askToOnLocation.
 */
package com.mineto.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mineto.R;

import io.paperdb.Paper;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public class LocationRequestMessageFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.location_request, container,false);
        // Paper is initialised with the activity before any stored data is read.
        Paper.init(getActivity());
        TextView okButton = (TextView) view.findViewById(R.id.okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermissionToReadUserLocation(fragmentManager,tag,fragment);
                // Permission is checked right after the request call, so askToOnLocation runs on
                // this tap only when it was already granted.
                if(ContextCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                {askToOnLocation("");}
            }
        });
        return view;
    }
}
