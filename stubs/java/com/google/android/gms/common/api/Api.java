/*
 * Plain stand-in of Google Play services' Api (com.google.android.gms.common.api): the phone's Play
 * services are a host these machines lack. An Api is only a token handed to GoogleApiClient.Builder.
 */
package com.google.android.gms.common.api;

/**
 * Holds nothing and names no service.
 */
public final class Api<O> {

    /** The options kind of an Api that takes none (LocationServices.API). */
    public interface ApiOptions {
        final class NoOptions {
        }
    }
}
