// Stand-in for Google Play services base's ConnectionResult (com.google.android.gms.common.ConnectionResult);
// own code, not the library.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
}
