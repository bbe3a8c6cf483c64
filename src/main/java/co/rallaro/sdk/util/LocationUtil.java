package co.rallaro.sdk.util;

import android.app.Activity;
import android.content.IntentSender;
import android.text.format.DateUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.Task;

import timber.log.Timber;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

public class LocationUtil implements MarketAwareLocationUtil {

    /**
     * Checks the location setting, and tries to fix it if it is not sufficient
     *
     * @param activity of the caller of this function
     * @param requestCode used to start the corresponding result intent
     * @param listener notified when the location settings are satisfied, or when
     *                 they cannot be changed.
     *
     */
    @Override
    public void checkLocationSettings(Activity activity,
                                      LocationSettingsResponseListener listener,
                                      int requestCode) {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(DateUtils.HOUR_IN_MILLIS);
        locationRequest.setFastestInterval(DateUtils.MINUTE_IN_MILLIS);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        LocationSettingsRequest.Builder builder =
                new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);

        // Check whether the location settings are satisfactory for the app to use location services.
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(activity).checkLocationSettings(builder.build());

        task.addOnSuccessListener(activity, locationSettingsResponse -> {
            // All location settings are satisfied.
            listener.onSuccess();
        });

        // Only the two status codes below are handled. For any other code the listener is not
        // called and no dialog is shown.
        task.addOnFailureListener(activity, e -> {
            // Location settings are not satisfied, but this can be fixed
            // by showing the user a dialog.
            Timber.d("Location Services require user setting change");

            switch (((ApiException) e).getStatusCode()) {
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    Timber.d("Prompting user for Location Services setting change");

                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        ResolvableApiException rae = (ResolvableApiException) e;
                        // The result arrives in the activity's onActivityResult with requestCode.
                        // The listener is not called on this path.
                        rae.startResolutionForResult(activity, requestCode);
                    } catch (IntentSender.SendIntentException sie) {
                        Timber.e(new Exception(sie), "Could not start resolution dialog");
                    }
                    break;
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    // Location settings are not satisfied. However, we have no way
                    // to fix the settings so we won't show the dialog.
                    listener.onFailureChangeUnavailable();
                    break;
            }
        });
    }

    /**
     * Reports through the listener only. Any ApiException counts as location unusable.
     */
    @Override
    public void checkLocationSettings(Activity activity,
                                      LocationSettingsRequestListener listener) {
        LocationSettingsRequest.Builder builder =
                new LocationSettingsRequest.Builder()
                .setAlwaysShow(true)
                .setNeedBle(true);

        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(activity).checkLocationSettings(builder.build());

        // Unlike the other overload, this listener is not bound to an activity, so it can run
        // after the activity has stopped.
        task.addOnCompleteListener(t -> {
            try {
                LocationSettingsResponse response = t.getResult(ApiException.class);
                LocationSettingsStates states = response.getLocationSettingsStates();

                if (!states.isLocationUsable()) {
                    listener.onLocationUnusable();
                }
                else {
                    // All location settings are satisfied.
                    listener.onLocationUsable();
                }
            } catch (ApiException exception) {
                listener.onLocationUnusable();
            }
        });
    }

}
