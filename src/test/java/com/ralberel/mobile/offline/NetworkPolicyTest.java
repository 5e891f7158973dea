/*
 * Checks that NetworkPolicy.isDownloadAllowed follows the Wi-Fi state of Robolectric's shadow
 * ConnectivityManager. setWifi replaces the Wi-Fi NetworkInfo on the one manager, and a fresh
 * policy is built after each change.
 */
package com.ralberel.mobile.offline;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The offline download's rule: with "Wi-Fi only" set it runs only while Wi-Fi is connected. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // a plain host: the policy needs no more of the program
public class NetworkPolicyTest {

    @Test
    public void wifiOnlyDownloadWaitsForWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With Wi-Fi down, a policy whose second argument is true refuses the download and one
        // with false allows it. After Wi-Fi connects, the true one allows it as well.
        setWifi(cm, false);
        assertFalse(new NetworkPolicy(cm, true).isDownloadAllowed());
        assertTrue(new NetworkPolicy(cm, false).isDownloadAllowed());
        setWifi(cm, true);
        assertTrue(new NetworkPolicy(cm, true).isDownloadAllowed());
    }

    private static void setWifi(ConnectivityManager cm, boolean connected) {
        // A TYPE_WIFI info with subtype 0, marked available, whose detailed and plain states
        // agree. setNetworkInfo makes the shadow manager report it for the Wi-Fi type.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
    }
}
