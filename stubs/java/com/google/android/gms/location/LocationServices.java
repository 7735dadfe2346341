/*
 * Plain stand-in of Google Play services' LocationServices: the phone's Play services are a host these
 * machines lack. Only the API name and the settings check are used; the check hands on to
 * android.location.LocationManager (SettingsApi).
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>();

    public static final SettingsApi SettingsApi = new SettingsApi();
}
