package co.rallaro.sdk.services;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.g_2;

import co.rallaro.sdk.ProxySDK;
import co.rallaro.sdk.api.GeoFenceInfo;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;

import ed.d_2;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

import wc.e_2;

/**
 * Registers geofences built from the fence cache. Every add and the remove-by-intent path use the
 * one PendingIntent created in init(), so init() must run before startGeoFencesWatch() or
 * removeGeoFences().
 */
public class GeoFencesService extends BaseGeoFencesService {
    GeofencingClient geofencingClient;
    FusedLocationProviderClient fusedLocationClient;
    PendingIntent pendingIntent;

    /**
     * Only the id and coordinates vary per fence; the 80, NEVER_EXPIRE, ENTER and 5000 arguments
     * are the same for every fence built here.
     */
    private Geofence buildGeoFence(String id, double lat, double lon) {
        return new Geofence.Builder()
                .e(id)
                .b(lat, lon, 80)
                .c(Geofence.NEVER_EXPIRE) // (ms)
                .f(Geofence.GEOFENCE_TRANSITION_ENTER)
                .d(5000)
                .a();
    }

    /**
     * Never returns null: a null or empty cache gives an empty list, so callers only need to check
     * the size.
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

    private GeofencingRequest getGeoFencingRequest(List<Geofence> geofences) {
        return new GeofencingRequest.Builder()
                .d(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .b(geofences).c();
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT gives a PendingIntent that matches any earlier one
     * for this receiver and action. Removal by intent therefore reaches fences added under a
     * previous instance.
     */
    private PendingIntent getPendingIntent() {
        Intent intent = new Intent(this, GeoFenceTransitionsBroadcastReceiver.class);
        intent.setAction("co.rallaro.sdk.services.GEO_FENCE_TRANSITION");
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void addGeoFenceWatch(String deviceId) {
        // Does nothing and logs nothing when there is no location client or fine location is not
        // granted.
        if (fusedLocationClient != null && g_2.a(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient.t().e(e -> {
                Timber.q("Failed to get last known location");
                Timber.e(new Exception(e));
            }).h(location -> {
                // A null location adds no fence.
                if (location != null) {
                    addGeoFence(deviceId, location);
                }
            });
        }
    }

    @Override
    public void init() {
        geofencingClient = e_2.b(this);
        fusedLocationClient = e_2.a(this);

        pendingIntent = getPendingIntent();
    }

    @Override
    public void removeGeoFences(List<String> ids) {
        ed.e_2 onSuccessListener = v -> {
            Timber.h("GeoFences successfully removed");
            if (ids != null) {
                ProxySDK.getComponent().answersUtil().logRemoveGeoFences(TextUtils.join(";", ids));
            }
        };
        d_2 onFailureListener = e -> {
            Timber.e(new Exception(e));
            ProxySDK.getComponent().answersUtil().logRemoveGeoFencesError(e.getMessage());
        };
        // A non-null list removes only those ids. Null removes every fence registered with the
        // PendingIntent.
        if (ids != null) {
            Timber.h("Removing %d geoFences", ids.size());
            // Remove the GeoFences corresponding to the Ids
            geofencingClient.v(ids)
                    .h(onSuccessListener)
                    .e(onFailureListener);
        } else if (pendingIntent != null) {
            Timber.h("Removing geoFences by PendingIntent");
            // Remove the geo fences registered with this pending intent (regardless of the ids).
            geofencingClient.u(pendingIntent)
                    .h(onSuccessListener)
                    .e(onFailureListener);
        } else {
            // Only logged. Nothing is removed and the caller gets no error.
            Timber.e(new NullPointerException("PendingIntent is null"));
        }
    }

    @Override
    public void startGeoFencesWatch() {
        List<Geofence> geoFences = fetchGeoFencesFromCache();
        // An empty cache is logged, and the client is never called.
        if (geoFences.size() > 0) {
            Timber.h("Adding %d geoFences", geoFences.size());
            for (Geofence geoFence : geoFences) {
                Timber.h("Adding geoFence corresponding to device_id=%s", geoFence.f());
            }
            // Without fine location the fences are logged as being added but are never registered.
            if (g_2.a(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                geofencingClient.t(
                        getGeoFencingRequest(geoFences),
                        pendingIntent)
                        .h(v -> Timber.h("GeoFence(s) successfully added"))
                        .e(e -> {
                            // Status 1000 is logged through a separate call from other
                            // ApiException codes. Every failure still reaches logAddGeoFenceError.
                            if (e instanceof ApiException && ((ApiException) e).getStatusCode() == 1000) {
                                Timber.s(e, "Unable to add GeoFence - %s", e.getClass());
                            } else if (e instanceof ApiException) {
                                Timber.f(e, "Unable to add GeoFence - ApiException Code:%d", ((ApiException) e).getStatusCode());
                            } else {
                                Timber.f(e, "Unable to add GeoFence - %s", e.getClass());
                            }
                            ProxySDK.getComponent().answersUtil().logAddGeoFenceError(e.getMessage());
                        });
            }
        } else {
            Timber.h("No geoFence to watch");
        }
    }
}
