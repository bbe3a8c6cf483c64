/*
 * Receives Firebase Cloud Messaging traffic for the SDK. Incoming data is logged outside
 * production. The data goes to NotificationUtil when it targets the current user, and a message
 * carrying a notification payload is recorded as received. Refreshed registration tokens are
 * stored in the SDK's token setting.
 */
package co.rallaro.sdk.services;

import co.rallaro.sdk.ProxySDK;
import co.rallaro.sdk.util.NotificationUtil;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import timber.log.Timber;

public class FcmMessageService extends FirebaseMessagingService {

    private boolean isClientNotification(RemoteMessage message) {
        // A message counts as a client notification whenever it carries a notification payload,
        // whatever its data holds.
        return message.getNotification() != null;
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Timber.d("onMessageReceived: %s at: %s", message.getFrom(), message.getSentTime());
        if (!ProxySDK.isProduction()) {
            logMessageData(message);
        }
        super.onMessageReceived(message);
        // While ProxySDK.getComponent() is null the SDK work is skipped, so messages arriving
        // before initialisation are only logged.
        if (ProxySDK.getComponent() != null) {
            if (NotificationUtil.isNotificationForCurrentUser(message.getData())) {
                NotificationUtil.processRemoteNotification(message.getData());
            }
            if (isClientNotification(message)) {
                NotificationUtil.logRemoteNotificationReceived();
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        Timber.d("onNewToken: %s", token);
        super.onNewToken(token);
        // A token that arrives before initialisation is logged but not stored.
        if (ProxySDK.getComponent() != null) {
            ProxySDK.getComponent().fcmTokenSetting().set(token);
        }
    }

    private void logMessageData(RemoteMessage message) {
        StringBuilder messageLogDetail = new StringBuilder();
        // Logs one key=value line per data entry; an empty data map logs nothing.
        if (message.getData().size() > 0) {
            for (String key : message.getData().keySet()) {
                messageLogDetail.append(String.format("%s=%s\n", key, message.getData().get(key)));
            }
            Timber.i("Message: %s", messageLogDetail.toString());
        }
    }
}
