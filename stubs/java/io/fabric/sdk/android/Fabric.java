/*
 * Plain stand-in of Fabric's Fabric: Fabric's servers are a host these machines lack (and the service
 * is shut down). It accepts the kits and starts nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static final Fabric INSTANCE = new Fabric();

    /**
     * Ignores the kits, which Fabric.with in the SDK initialises.
     */
    public static Fabric with(Context context, Kit... kits) {
        return INSTANCE;
    }
}
