/*
 * Turns server push events into SDK actions and passes them on to one optional ProxyEventListener.
 * handlePushNotifications wraps each PushNotification as a ProxyEvent and dispatches on its type:
 * token refresh, token invalidation or auth revocation. Each of these runs its SDK-side action
 * before the listener hears of it. Alerts become a system notification plus an alerts group
 * summary. Every listener callback checks for null, so the listener may be unset at any time.
 */
package co.rallaro.sdk.util;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import co.rallaro.sdk.ProxySDK;
import co.rallaro.sdk.ProxySDKConstants;
import co.rallaro.sdk.api.ProxyAlert;
import co.rallaro.sdk.api.ProxyEvent;
import co.rallaro.sdk.api.PushNotification;
import co.rallaro.sdk.api.http.ApiCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import timber.log.Timber;

/**
 * Manager for Proxy Events.
 */
public class ProxyEventUtil {
    /**
     * A single listener. setEventListener replaces any earlier one, and null turns the callbacks
     * off.
     */
    private ProxyEventListener listener;

    private void sendEvent(ProxyEvent proxyEvent) {
        // UNKNOWN is only logged, and any other type not listed is dropped silently.
        switch (proxyEvent.eventType) {
            case REFRESH_TOKENS:
                onRefreshTokensEvent(proxyEvent);
                break;

            case INVALIDATE_TOKENS:
                onInvalidateTokensEvent(proxyEvent);
                break;

            case AUTH_REVOKE:
                onAuthRevokeEvent(proxyEvent);
                break;

            case UNKNOWN:
                Timber.d("Unknown Event - ignoring");
                break;

            default:
                break;
        }
    }

    public void handlePushNotifications(List<PushNotification> pushNotifications) {
        for (PushNotification pushNotification : pushNotifications) {
            // Events are dispatched synchronously in list order, each tagged as coming from a push
            // notification.
            ProxyEvent proxyEvent = new ProxyEvent(ProxyEvent.EventSource.PUSH_NOTIFICATION, pushNotification.eventId, pushNotification.eventType, pushNotification.eventTarget, pushNotification.eventTimestamp);
            sendEvent(proxyEvent);
        }
    }

    public void onAuthRemovedEvent() {
        if (listener != null) {
            listener.onAuthRemovedEvent();
        }
    }

    /**
     * Order matters: local teardown and token revocation run first, then the listener gets the
     * revoke event, then a separate auth-removed callback.
     */
    public void onAuthRevokeEvent(final ProxyEvent proxyEvent) {
        performRevokeAuth();

        if (listener != null) {
            listener.onAuthRevokeEvent(proxyEvent);
        }

        onAuthRemovedEvent();
    }

    public void onProxyAlert(ProxyAlert proxyAlert) {
        showAppNotificationForAlert(proxyAlert);
    }

    public void setEventListener(ProxyEventListener listener) {
        this.listener = listener;
    }

    public void onCardUpdate(String eventTarget) {
        if (listener != null) {
            listener.onCardUpdate(eventTarget);
        }
    }

    public void onInvalidateTokensEvent(ProxyEvent proxyEvent) {
        performInvalidateTokens(proxyEvent);

        if (listener != null) {
            listener.onInvalidateTokens(proxyEvent);
        }
    }

    public void onRefreshTokensEvent(ProxyEvent proxyEvent) {
        performRefreshToken(proxyEvent);

        if (listener != null) {
            listener.onRefreshTokens(proxyEvent);
        }
    }

    public void showAppNotificationForAlert(ProxyAlert proxyAlert) {
        // An alert with an empty title or message is dropped without posting anything.
        if (TextUtils.isEmpty(proxyAlert.alertTitle) ||
                TextUtils.isEmpty(proxyAlert.alertMessage)) {

            return;
        }

        Context context = ProxySDK.getComponent().context();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            Random random = new Random();
            // A random id keeps each alert as its own notification, while the summary's fixed id
            // means it is replaced rather than duplicated.
            notificationManager.notify(random.nextInt(), NotificationUtil.getAppNotification(context, proxyAlert.alertTitle, proxyAlert.alertMessage, true));
            notificationManager.notify(ProxySDKConstants.GROUP_SUMMARY_NOTIFICATION_ID, NotificationUtil.getAppSummaryNotification(context));
        }
    }

    // -- Actions
    private void performRevokeAuth() {
        Timber.i("performRevokeAuth");
        // Stops BLE advertising and scanning, geofencing and BLE services, and clears caches,
        // before asking the server to revoke the token.
        ProxySDK.unbindBleAdvertiserService(null);
        ProxySDK.unbindBleScannerService(null);
        ProxySDK.stopGeoFencesService();
        ProxySDK.stopBleServices(null);
        ProxySDK.invalidateCaches();

        // The outcome is only logged; the local teardown above has already run whether revocation
        // succeeds or fails.
        ProxySDK.revokeToken(new ApiCallback<Void>() {
            @Override
            public void onFailure(Throwable t) {
                Timber.w("Failed to revoke token: %s", t.getMessage());
            }

            @Override
            public void onSuccess(Void data) {
                Timber.d("Token successfully revoked");
            }
        });
    }

    private void performRefreshToken(ProxyEvent proxyEvent) {
        Timber.i("[%s] performRefreshToken", proxyEvent.eventTarget);
        // Invalidation runs first, so the target's fixture cache is cleared before sessions close
        // and the card is refreshed.
        performInvalidateTokens(proxyEvent);

        // An empty target, which is what a push event without a target carries, skips the refresh
        // and only logs a warning.
        if (proxyEvent.eventTarget != null && proxyEvent.eventTarget.length() > 0) {
            ProxySDK.closeAllSessions();

            List<String> idArray = new ArrayList<>();
            idArray.add(proxyEvent.eventTarget);
            ProxySDK.refreshCard(idArray);
        } else {
            Timber.w("performRefreshToken eventTarget is invalid");
        }
    }

    private void performInvalidateTokens(ProxyEvent proxyEvent) {
        Timber.i("[%s] performInvalidateTokens", proxyEvent.eventTarget);

        if (proxyEvent.eventTarget != null && proxyEvent.eventTarget.length() > 0) {
            ProxySDK.clearFixtureCache(proxyEvent.eventTarget);
        }
    }

}
