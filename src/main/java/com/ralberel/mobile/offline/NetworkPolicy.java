/*
 * Decides whether a download may start: always when not limited to wifi, otherwise only while the
 * wifi network reports connected.
 */
package com.ralberel.mobile.offline;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkPolicy {
  private final ConnectivityManager connectivityManager;
  private final boolean wifiOnly;

  public NetworkPolicy(ConnectivityManager connectivityManager, boolean wifiOnly) {
    this.connectivityManager = connectivityManager;
    this.wifiOnly = wifiOnly;
  }

  public synchronized boolean isDownloadAllowed() {
    return !wifiOnly || isWifiConnected();
  }

  private boolean isWifiConnected() {
    final NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    // getNetworkInfo returns null on a device without that network type, which is treated as not
    // connected.
    return networkInfo != null && networkInfo.isConnected();
  }
}
