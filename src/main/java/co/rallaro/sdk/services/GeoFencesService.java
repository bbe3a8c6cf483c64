/*
 * Registers circular enter-only geofences with Play services' GeofencingClient and removes them
 * again, delivering transitions as broadcasts to GeoFenceTransitionsBroadcastReceiver. init must
 * run first: it creates both location clients and the shared PendingIntent that
 * startGeoFencesWatch registers fences with and that removeGeoFences falls back on.
 * startGeoFencesWatch turns the cached GeoFenceInfo entries into Geofence objects and adds them in
 * one request. addGeoFenceWatch looks up the last known location and passes it to addGeoFence
 * together with the device id. Both add paths check the fine location permission first and do
 * nothing without it.
 */
package co.rallaro.sdk.services;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import co.rallaro.sdk.ProxySDK;
import co.rallaro.sdk.api.GeoFenceInfo;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

import com.google.android.gms.location.LocationServices;

public class GeoFencesService extends BaseGeoFencesService {
    /**
     * Null until init runs, and removeGeoFences and startGeoFencesWatch use it without a null
     * check, so init must be called before them.
     */
    GeofencingClient geofencingClient;
    FusedLocationProviderClient fusedLocationClient;
    /**
     * Created once in init and reused, so the fences added in startGeoFencesWatch and the removal
     * by intent in removeGeoFences refer to the same broadcast.
     */
    PendingIntent pendingIntent;

    /**
     * Each fence is an 80 metre radius circle around the point that never expires and fires only
     * on entry. The id becomes the request id that removeGeoFences matches against. The loitering
     * delay applies to dwell transitions, which are not among the transition types set here.
     */
    private Geofence buildGeoFence(String id, double lat, double lon) {
        return new Geofence.Builder()
                .setRequestId(id)
                .setCircularRegion(lat, lon, 80)
                .setExpirationDuration(Geofence.NEVER_EXPIRE) // (ms)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                .setLoiteringDelay(5000)
                .build();
    }

    /**
     * A null cache result yields an empty list rather than null, so startGeoFencesWatch can test
     * size() directly; fences keep the order of the cached entries.
     */
    private List<Geofence> fetchGeoFencesFromCache() {
        List<Geofence> geofences = new ArrayList<>();
        List<GeoFenceInfo> data = fetchFencesFromCache();
        if (data != null) {
            for (GeoFenceInfo geoFenceInfo : data) {
                geofences.add(buildGeoFence(geoFenceInfo.id, geoFenceInfo.lat, geoFenceInfo.lon));
            }
        }
        return geofences;
    }

    /**
     * INITIAL_TRIGGER_ENTER makes Play services fire an enter event at once for any fence the
     * device is already inside when it is added, instead of waiting for a new crossing.
     */
    private GeofencingRequest getGeoFencingRequest(List<Geofence> geofences) {
        return new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofences(geofences).build();
    }

    /**
     * The fixed action and request code 0 make every call resolve to the same PendingIntent, and
     * FLAG_UPDATE_CURRENT reuses it with refreshed extras. From Android 12 (S) a mutability flag
     * is required, and it is mutable so Play services can fill in the geofencing event data.
     */
    private PendingIntent getPendingIntent() {
        Intent intent = new Intent(this, GeoFenceTransitionsBroadcastReceiver.class);
        intent.setAction("co.rallaro.sdk.services.GEO_FENCE_TRANSITION");
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.getBroadcast(this, 0, intent, flags);
    }

    @Override
    public void addGeoFenceWatch(String deviceId) {
        // The null check covers calls made before init. Without the permission, or when the lookup
        // fails, no fence is added.
        if (fusedLocationClient != null && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient.getLastLocation().addOnFailureListener(e -> {
                Timber.w("Failed to get last known location");
                Timber.e(new Exception(e));
            }).addOnSuccessListener(location -> {
                // getLastLocation yields null when the device has no cached location, and in that
                // case the fence is dropped rather than retried.
                if (location != null) {
                    addGeoFence(deviceId, location);
                }
            });
        }
    }

    @Override
    public void init() {
        geofencingClient = LocationServices.getGeofencingClient(this);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        pendingIntent = getPendingIntent();
    }

    @Override
    public void removeGeoFences(List<String> ids) {
        // Shared by both removal paths below. The ids are logged to answersUtil only when removal
        // was by id, joined with ";", so [a, b] is logged as "a;b".
        OnSuccessListener<Void> onSuccessListener = v -> {
            Timber.i("GeoFences successfully removed");
            if (ids != null) {
                ProxySDK.getComponent().answersUtil().logRemoveGeoFences(TextUtils.join(";", ids));
            }
        };
        OnFailureListener onFailureListener = e -> {
            Timber.e(new Exception(e));
            ProxySDK.getComponent().answersUtil().logRemoveGeoFencesError(e.getMessage());
        };
        // A null list means remove everything registered through pendingIntent. A non-null list,
        // even an empty one, removes by request id.
        if (ids != null) {
            Timber.i("Removing %d geoFences", ids.size());
            // Remove the GeoFences corresponding to the Ids
            geofencingClient.removeGeofences(ids)
                    .addOnSuccessListener(onSuccessListener)
                    .addOnFailureListener(onFailureListener);
        } else if (pendingIntent != null) {
            Timber.i("Removing geoFences by PendingIntent");
            // Remove the geo fences registered with this pending intent (regardless of the ids).
            geofencingClient.removeGeofences(pendingIntent)
                    .addOnSuccessListener(onSuccessListener)
                    .addOnFailureListener(onFailureListener);
        } else {
            // Reached only when ids is null and init has not set pendingIntent, so nothing is
            // removed.
            Timber.e(new NullPointerException("PendingIntent is null"));
        }
    }

    @Override
    public void startGeoFencesWatch() {
        List<Geofence> geoFences = fetchGeoFencesFromCache();
        if (geoFences.size() > 0) {
            Timber.i("Adding %d geoFences", geoFences.size());
            for (Geofence geoFence : geoFences) {
                Timber.i("Adding geoFence corresponding to device_id=%s", geoFence.getRequestId());
            }
            // Without the permission the fences are still logged above but are never added.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                geofencingClient.addGeofences(
                        getGeoFencingRequest(geoFences),
                        pendingIntent)
                        .addOnSuccessListener(v -> Timber.i("GeoFence(s) successfully added"))
                        .addOnFailureListener(e -> {
                            // Status code 1000 is only logged as a warning, while other
                            // ApiException codes and all other exceptions are logged as errors.
                            // Every failure is also reported to answersUtil.
                            if (e instanceof ApiException && ((ApiException) e).getStatusCode() == 1000) {
                                Timber.w(e, "Unable to add GeoFence - %s", e.getClass());
                            } else if (e instanceof ApiException) {
                                Timber.e(e, "Unable to add GeoFence - ApiException Code:%d", ((ApiException) e).getStatusCode());
                            } else {
                                Timber.e(e, "Unable to add GeoFence - %s", e.getClass());
                            }
                            ProxySDK.getComponent().answersUtil().logAddGeoFenceError(e.getMessage());
                        });
            }
        } else {
            Timber.i("No geoFence to watch");
        }
    }
}
