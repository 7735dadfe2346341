/*
 * Plain stand-in of Google Play services' LocationSettingsStates: the phone's Play services are a host
 * these machines lack. The app asks for it and reads nothing from it.
 */
package com.google.android.gms.location;

public class LocationSettingsStates {
}
