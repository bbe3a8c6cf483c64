/*
 * Reports whether a location provider is on and returns the newest last-known fix across enabled
 * providers, without requesting fresh updates.
 */
package com.dalteza.fusionapplication.utility;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads whether location is on and the last known position, so the building list can be sorted
 * by distance. Without the location permission it reports no location.
 */
public class GPSUtility {
    private final Context context;
    private final LocationManager locationManager;

    public GPSUtility(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean isGPSEnabled() {
        // Either the GPS or the network provider being on counts as enabled.
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** The most recent of the GPS and network fixes, or null. */
    @SuppressLint("MissingPermission")
    public Location getLocation() {
        // && binds before ||, so null comes back when there is no manager, or when neither fine
        // nor coarse permission is granted.
        if (locationManager == null || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        Location best = null;
        // getProviders(true) lists only enabled providers.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            // The newest fix by timestamp wins; on a tie, the earlier provider's fix is kept.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        // The result is null when no enabled provider has a last-known fix.
        return best;
    }
}
