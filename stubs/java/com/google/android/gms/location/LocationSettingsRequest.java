/*
 * Plain stand-in of Google Play services' LocationSettingsRequest: the phone's Play services are a host
 * these machines lack. The settings check only asks whether a location provider is on.
 */
package com.google.android.gms.location;

public class LocationSettingsRequest {

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
