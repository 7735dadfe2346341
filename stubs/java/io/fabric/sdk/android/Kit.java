/*
 * Plain stand-in of Fabric's Kit: Fabric's servers are a host these machines lack (and the service is
 * shut down). A kit handed to Fabric.with.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
