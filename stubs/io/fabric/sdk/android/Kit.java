// Stand-in for Fabric's Kit (io.fabric.sdk.android.Kit); own code, not the library.
package io.fabric.sdk.android;

/**
 * A part of Fabric that Fabric.with starts.
 */
public abstract class Kit {
}
