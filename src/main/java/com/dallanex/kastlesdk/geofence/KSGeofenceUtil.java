/*
 * Records which of the user's buildings are watched as geofences, as a set of building ids plus a
 * created flag, both kept in KSAppPreference. startGeofencing builds the set only while the flag
 * is clear. updateGeofences rebuilds the set from the building list held by KSBLEServiceDataModel.
 * removeGeofences clears the ids and the flag, and resetGeofenceState zeroes the stored entry and
 * exit times.
 */
package com.dallanex.kastlesdk.geofence;

import android.content.Context;

import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBuildingLocationNetworkData;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the geofences of the user's buildings: the ids of the buildings watched, and whether they
 * are set. Stand-in: the platform's geofencing (a location service) is not part of this build, so
 * no entry or exit is ever reported.
 */
public class KSGeofenceUtil {

    private static final String TAG = KSGeofenceUtil.class.getCanonicalName();

    private KSGeofenceUtil() {
    }

    public static void startGeofencing(Context context) {
        // Once the flag is set, later calls do nothing, so a changed building list needs
        // updateGeofences to be called directly.
        if (!KSAppPreference.isGeofenceCreated()) updateGeofences(context);
    }

    public static void updateGeofences(Context context) {
        List<KSBuildingLocationNetworkData> buildings = KSBLEServiceDataModel.getInstance().getBuildingLocationList();
        Set<String> ids = new HashSet<>();
        if (buildings != null) {
            for (KSBuildingLocationNetworkData building : buildings) {
                // Keeps only buildings that have both coordinates. The ids go into a set, so a
                // building listed twice counts once.
                if (building.getLatitude() != null && building.getLongitude() != null) {
                    ids.add(String.valueOf(building.getBuildingId()));
                }
            }
        }
        KSAppPreference.setGeofenceId(ids);
        // An empty set, which includes the case of a null building list, leaves the flag false, so
        // the next startGeofencing tries again.
        KSAppPreference.setGeofenceCreated(!ids.isEmpty());
        KSLogger.i(null, TAG, "Geofences set: " + ids.size());
    }

    public static void removeGeofences(Context context, boolean created) {
        // When created is false the stored ids and flag stay as they are.
        if (created) {
            KSAppPreference.setGeofenceId(new HashSet<>());
            KSAppPreference.setGeofenceCreated(false);
        }
    }

    public static void resetGeofenceState() {
        KSAppPreference.setGeofenceEntryTime(0L);
        KSAppPreference.setGeofenceExitTime(0L);
    }
}
