/*
 * Turns each SDK event into a name and a Bundle of attributes and passes both to log, which always
 * writes a Timber debug line and then forwards to the listener from setAnalyticsLogListener.
 * Timing events share the single elapsed_ms attribute built by millis, and geofence events share
 * lat, lon and id built by place. With no listener set, events reach only the debug log.
 */
package co.rallaro.sdk.util;

import android.os.Bundle;

import timber.log.Timber;

/**
 * Builds the SDK's analytics events and hands them to the host app's listener, if one is set.
 */
public class AnalyticsUtil {

    /**
     * Null until setAnalyticsLogListener runs; a later call replaces it, and passing null turns
     * forwarding off.
     */
    private MarketAwareAnalyticsLogListener listener;

    public void setAnalyticsLogListener(MarketAwareAnalyticsLogListener listener) {
        this.listener = listener;
    }

    public void logGattError(String error, String state, String presenceId) {
        Bundle b = new Bundle();
        b.putString("error", error);
        b.putString("state", state);
        b.putString("presence_id", presenceId);
        log("gatt_error", b);
    }

    public void logBleConnectedToIdle(long elapsedMillis) {
        log("ble_connected_to_idle", millis(elapsedMillis));
    }

    public void logBleConnectedToWrite(long elapsedMillis) {
        log("ble_connected_to_write", millis(elapsedMillis));
    }

    public void logUserUnlock(long elapsedMillis) {
        log("user_unlock", millis(elapsedMillis));
    }

    public void logNetPresenceResolve(long elapsedMillis) {
        log("net_presence_resolve", millis(elapsedMillis));
    }

    /**
     * code is stored as an int, url as a string, under their own keys.
     */
    public void logNetworkError(String url, int code) {
        Bundle b = new Bundle();
        b.putString("url", url);
        b.putInt("code", code);
        log("network_error", b);
    }

    public void logEnterGeoFence(double latitude, double longitude, String id) {
        log("enter_geofence", place(latitude, longitude, id));
    }

    public void logEnterGeoFenceWithoutBluetooth(double latitude, double longitude, String id) {
        log("enter_geofence_without_bluetooth", place(latitude, longitude, id));
    }

    /**
     * The id comes first here, unlike the other geofence methods, but place still receives
     * latitude, longitude, id in its own order.
     */
    public void logAddGeoFence(String id, double latitude, double longitude) {
        log("add_geofence", place(latitude, longitude, id));
    }

    public void logAddGeoFenceError(String error) {
        Bundle b = new Bundle();
        b.putString("error", error);
        log("add_geofence_error", b);
    }

    public void logRemoveGeoFencesError(String error) {
        Bundle b = new Bundle();
        b.putString("error", error);
        log("remove_geofences_error", b);
    }

    public void logGeoFenceError(String error) {
        Bundle b = new Bundle();
        b.putString("error", error);
        log("geofence_error", b);
    }

    /**
     * The ids arrive as one string and are stored unchanged under a single key.
     */
    public void logRemoveGeoFences(String ids) {
        Bundle b = new Bundle();
        b.putString("ids", ids);
        log("remove_geofences", b);
    }

    /**
     * The notification type is the only attribute.
     */
    public void logPushNotificationReceived(String type) {
        Bundle b = new Bundle();
        b.putString("type", type);
        log("push_notification_received", b);
    }

    /**
     * Example: 1500 gives a Bundle holding elapsed_ms = 1500 as a long.
     */
    private static Bundle millis(long elapsedMillis) {
        Bundle b = new Bundle();
        b.putLong("elapsed_ms", elapsedMillis);
        return b;
    }

    /**
     * Coordinates are stored as doubles under lat and lon, so the listener gets them unrounded.
     */
    private static Bundle place(double latitude, double longitude, String id) {
        Bundle b = new Bundle();
        b.putDouble("lat", latitude);
        b.putDouble("lon", longitude);
        b.putString("id", id);
        return b;
    }

    private void log(String name, Bundle attributes) {
        // Written before the null check, so every event is debug-logged whether or not a host
        // listener exists.
        Timber.d("analytics %s %s", name, attributes);
        if (listener != null) listener.logEvent(name, attributes);
    }
}
