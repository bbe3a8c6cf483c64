/*
 * Reports whether the device has any network with internet capability. It walks every network that
 * ConnectivityManager lists and returns true at the first one whose capabilities include
 * NET_CAPABILITY_INTERNET.
 */
package co.rallaro.sdk.util;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import timber.log.Timber;

/**
 * Network helper methods
 */
public class NetworkUtil {

    /**
     * Return if any Android {@link Network} has internet capability.
     */
    public static boolean isNetworkUp(ConnectivityManager connMgr) {
        for (Network network : connMgr.getAllNetworks()) {
            if (network == null) { continue; }

            NetworkCapabilities capabilities = connMgr.getNetworkCapabilities(network);
            // Capabilities are null when a network is no longer known, so such a network is
            // skipped and the scan goes on to the rest.
            if (capabilities == null) { continue; }

            if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                Timber.d("Connectivity status: %s has internet capability", network.toString());
                return true;
            }
        }

        Timber.d("Connectivity status: no active network");
        return false;
    }
}
