/*
 * Handles geofencing events. It unpacks the event from the intent and logs an error event as a
 * readable message. An entry transition passes the triggering location and a short list of fence
 * ids to handleInRange, and any other transition goes to handleNotInRange. The transition type and
 * triggering fences are kept in fields so that getGeoFenceTransitionDetails can later describe the
 * last event as text.
 */
package co.rallaro.sdk.services;

import android.content.Intent;
import android.text.TextUtils;

import co.rallaro.sdk.R;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;
import com.google.android.gms.location.GeofencingEvent;

/**
 * Receives GeoFence transition events.
 */
public class GeoFenceTransitionsBroadcastReceiver extends BaseGeoFenceReceiver {
    /**
     * Set by handleGeoFenceIntent and read by getGeoFenceTransitionDetails.
     */
    private int geoFenceTransition;
    /**
     * Updated only on entry events, so after an exit it still holds the fences from the last
     * entry.
     */
    private List<Geofence> triggeringGeoFences;

    @Override
    public void handleGeoFenceIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent.hasError()) {
            // An error event carries no transition, so it is logged and handled no further.
            String errorMsg = getErrorString(geofencingEvent.getErrorCode());
            logErrorMsg(errorMsg);
            return;
        }
        geoFenceTransition = geofencingEvent.getGeofenceTransition();
        Timber.i("Transition type: %d", geoFenceTransition);
        if (geoFenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            triggeringGeoFences = geofencingEvent.getTriggeringGeofences();
            StringBuilder ids = new StringBuilder("");
            for (Geofence geofence : triggeringGeoFences) {
                ids.append(geofence.getRequestId()).append(";");
            }
            // Each id is followed by ";", and the result is cut to at most 99 characters: "a;b;"
            // stays whole, while 150 characters of ids keep only the first 99, which can split an
            // id.
            String fenceIds = ids.toString().substring(0, Math.min(ids.toString().length(), 99));
            handleInRange(geofencingEvent.getTriggeringLocation().getLatitude(), geofencingEvent.getTriggeringLocation().getLongitude(), fenceIds);
        } else {
            // Exit, dwell and any other type all land here with the raw transition code.
            handleNotInRange(geoFenceTransition);
        }
    }

    private String getTransitionString(int transitionType) {
        switch (transitionType) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                return context.getString(R.string.geo_fence_transition_entered);
            case Geofence.GEOFENCE_TRANSITION_DWELL:
                return context.getString(R.string.geo_fence_transition_dwell);
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                return context.getString(R.string.geo_fence_transition_exited);
        }
        // Any code other than enter, dwell or exit falls back to the unknown transition text.
        return context.getString(R.string.geo_fence_unknown_transition);
    }

    private String getErrorString(int errorCode) {
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return context.getString(R.string.geo_fence_not_available);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return context.getString(R.string.geo_fence_too_many_geo_fences);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return context.getString(R.string.geo_fence_too_many_pending_intents);
            default:
                return context.getString(R.string.geo_fence_unknown_error);
        }
    }

    private String getGeoFenceTransitionDetails(int geofenceTransition, List<Geofence> triggeringGeofences) {
        String status = getTransitionString(geofenceTransition);
        ArrayList<String> triggeringGeofencesIdsList = new ArrayList<>();
        for (Geofence geofence : triggeringGeofences) {
            triggeringGeofencesIdsList.add(geofence.getRequestId());
        }
        // Ids are joined with ", " for display, unlike the cut ";" list passed to handleInRange;
        // the result is the status text, a colon and the ids.
        String triggeringGeofencesIdsString = TextUtils.join(", ", triggeringGeofencesIdsList);
        return status + ": " + triggeringGeofencesIdsString;
    }

    @Override
    public String getGeoFenceTransitionDetails() {
        return getGeoFenceTransitionDetails(geoFenceTransition, triggeringGeoFences);
    }
}
