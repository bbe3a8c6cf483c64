package co.rallaro.sdk.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.rallaro.sdk.ProxySDK;
import co.rallaro.sdk.R;
import co.rallaro.sdk.util.NotificationUtil;

import com.polidea.rxandroidble2.RxBleClient;

import java.util.concurrent.TimeUnit;

import net.grandcentrix.tray.AppPreferences;

import timber.log.Timber;

/**
 * Listener for GeoFence Geofencing transition events.
 */
public abstract class BaseGeoFenceReceiver extends BroadcastReceiver {
    /**
     * Intent action for geofence transitions. Only intents with this action are handled by
     * {@link #onReceive(Context, Intent)}.
     */
    public static final String GEO_FENCE_TRANSITION = "co.rallaro.sdk.services.GEO_FENCE_TRANSITION";
    protected static final String GEO_FENCE_NOTIFICATION_TIMESTAMP =
            "GEO_FENCE_NOTIFICATION_TIMESTAMP";

    protected Context context;

    /**
     * GeoFence details: logged when a geo-fence is entered while the Proxy signal is enabled
     * and Bluetooth is ready.
     *
     * @return geo-fence details
     */
    public abstract String getGeoFenceTransitionDetails();

    /**
     * GeoFence Intent: Implementing applications must override this method to handle geofence
     * transition messages.  This method is invoked when a geofence transition intent is received
     * and the user is authenticated.
     *
     * @param intent data
     */
    public abstract void handleGeoFenceIntent(Intent intent);

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context is kept for handleInRange, showNotification and the other helpers. They rely
        // on onReceive having run first on this instance.
        this.context = context;
        // Init runs first because the receiver can start the process, and getComponent is needed
        // right below.
        ProxySDK.init(context);

        if (intent != null && GEO_FENCE_TRANSITION.equals(intent.getAction())) {
            Timber.d("Received geoFence transition");
            // Without a stored token the transition is dropped and the subclass is never called.
            if (ProxySDK.getComponent() != null
                    && ProxySDK.getComponent().oAuthResolver().loadToken() != null) {
                Timber.d("GeoFenceTransitionsBroadcastReceiver already auth");
                // Delegate action to implementing application
                handleGeoFenceIntent(intent);
            }
        }
    }

    /**
     * Handle geo-fence transitions ENTERING into geo-fence
     */
    protected void handleInRange(double latitude, double longitude, String identifier) {
        // Assumes the component is non-null, which holds when this is reached through
        // handleGeoFenceIntent. BLE services start only when the signal is enabled and Bluetooth
        // is READY.
        if (ProxySDK.getComponent().signalEnabledSetting().get() &&
                ProxySDK.getComponent().rxBleClient().getState().equals(RxBleClient.State.READY)) {
            ProxySDK.getComponent().answersUtil().logEnterGeoFence(latitude, longitude, identifier);
            Timber.d("GeoFence transition details: %s", getGeoFenceTransitionDetails());
            ProxySDK.startBleServices(context.getApplicationContext(), false, null, null);
        } else {
            if (!ProxySDK.getComponent().signalEnabledSetting().get()) {
                Timber.i("Proxy signal is not enabled");
                showNotification(
                        context.getString(R.string.geo_fence_entered_without_proxy_notification_title));
            } else if (!ProxySDK.getComponent().rxBleClient().getState().equals(RxBleClient.State.READY)) {
                // The state is read again here, so it may differ from the value checked above.
                RxBleClient.State state = ProxySDK.getComponent().rxBleClient().getState();
                Timber.i("RxBleClient sate: %s", state);
                ProxySDK.getComponent().answersUtil()
                        .logEnterGeoFenceWithoutBluetooth(latitude, longitude, identifier);
                // Other not-ready states are only logged and recorded, with no notification.
                if (state.equals(RxBleClient.State.BLUETOOTH_NOT_ENABLED)) {
                    showNotification(
                            context.getString(R.string.geo_fence_entered_without_bluetooth_notification_title));
                }
            } else {
                Timber.i("Did not process this transition");
            }
        }
    }

    /**
     * Logs a geo-fence transition of an invalid type
     *
     * @param transition type of transition
     */
    protected void handleNotInRange(int transition) {
        String msg =
                context.getString(R.string.geo_fence_transition_invalid_type, transition);
        Timber.i(msg);
    }

    protected void logErrorMsg(String errorMsg) {
        Timber.i(errorMsg);
        ProxySDK.getComponent().answersUtil().logGeoFenceError(errorMsg);
    }

    protected void showNotification(String title) {
        // Notify the user at most once a day
        AppPreferences prefs = new AppPreferences(context);
        // The default 0 means no notification was ever shown, so the first one always goes out.
        long lastNotificationTime = prefs.getLong(GEO_FENCE_NOTIFICATION_TIMESTAMP, 0);
        long timeSinceLastNotification = System.currentTimeMillis() - lastNotificationTime;
        // Example: shown at time T, the next is allowed only after T + 86_400_000 ms. Exactly one
        // day later is still suppressed.
        if ((lastNotificationTime == 0)
                || timeSinceLastNotification > TimeUnit.DAYS.toMillis(1)) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                final int notificationId = ProxySDK.getDefaultNotificationInfo().getGeoFenceNotificationId();
                final Notification notification = NotificationUtil.getServiceNotification(
                        context, title,
                        context.getString(R.string.geo_fence_transition_notification_text),
                        true, false);
                notificationManager.notify(notificationId, notification);
            }
            // The timestamp is stored even when no NotificationManager was available, which still
            // starts the 24-hour wait.
            prefs.put(GEO_FENCE_NOTIFICATION_TIMESTAMP, System.currentTimeMillis());
        } else {
            Timber.v("Notification already displayed during the last 24 hours");
        }
    }
}
