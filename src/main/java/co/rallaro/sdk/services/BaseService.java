/*
 * BaseService provides the shared machinery for the SDK's Messenger-driven foreground services.
 * Clients bind through onBind to reach the MessageHandler, and their Messengers are kept in
 * messengerClients, which sendToAll prunes whenever a send fails. Subclasses implement enable,
 * disable, toggle and the enabled queries. They record failures in lastError, which the status
 * message carries, and call sendStatus after each change. The static start and stop helpers launch
 * or stop a service from the SDK component's context, and startForeground and
 * updateServiceNotification post the service notification from ProxySDK's default notification
 * info.
 */
package co.rallaro.sdk.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import co.rallaro.sdk.ProxySDK;
import co.rallaro.sdk.settings.Setting;
import co.rallaro.sdk.util.TimberUtil;

import com.polidea.rxandroidble2.RxBleClient;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * A foreground service that clients drive through Messenger messages (see MessageHandler) and
 * that replies to every client with its status: message 2, arg1 = 1 when enabled, arg2 = the last
 * error.
 */
public abstract class BaseService extends Service {

    /**
     * A single Messenger for the service's whole life; its binder goes to every client and it is
     * set as the replyTo of each status message.
     */
    final Messenger messenger = new Messenger(new MessageHandler(this));
    final List<Messenger> messengerClients = new ArrayList<>();
    /**
     * Last error code, sent as arg2 of every status message; 0 means no error, and isEnabled
     * implementations may depend on it.
     */
    int lastError;

    /**
     * Adds the file logging tree when the setting turns on and removes it when the setting turns
     * off.
     */
    final Setting.OnSettingChangeListener<Boolean> logsChangeListener = enabled -> {
        if (enabled) {
            TimberUtil.plantFileLoggingTree(getApplicationContext());
        } else {
            TimberUtil.removeFileLoggingTree();
        }
    };

    /**
     * Follows the signal setting: turning it on runs enable, and turning it off runs disable with
     * error code 0.
     */
    final Setting.OnSettingChangeListener<Boolean> signalEnabledChangeListener = enabled -> {
        if (enabled) {
            enable();
        } else {
            disable(0);
        }
    };

    public static ComponentName start(Intent intent) {
        Context context = ProxySDK.getComponent().context();
        try {
            // From Android O on, a background app must use startForegroundService, and the started
            // service must then call startForeground promptly.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? context.startForegroundService(intent) : context.startService(intent);
        } catch (IllegalStateException e) {
            // Android throws IllegalStateException when the app may not start a service at this
            // moment; the failure is logged and null is returned instead of a component.
            Timber.e(e, "Unable to start %s", intent.getComponent());
            return null;
        }
    }

    public static void stop(Intent intent) {
        ProxySDK.getComponent().context().stopService(intent);
    }

    static void onServiceCreated(BaseService service) {
        Timber.i("[%s] %s ready", System.identityHashCode(service), service.getClass().getSimpleName());
    }

    /**
     * Handles the messages that are not built-in; true when the message is consumed.
     */
    public abstract boolean handleMessage(Message message);

    public abstract void enable();

    public abstract void disable(int errorCode);

    public abstract void toggle();

    public abstract boolean isEnabled();

    public abstract boolean getEnabledState();

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /**
     * The status error code for a BLE client state; 0 when READY.
     */
    int getErrorCodeFromBleState(RxBleClient.State state) {
        // These codes end up in lastError and so in arg2 of the status message.
        // BleAdvertiserService uses the same 17 when Bluetooth is off and 19 when no advertiser is
        // available. Any other state, READY included, gives 0.
        switch (state) {
            case BLUETOOTH_NOT_AVAILABLE:
                return 19;
            case LOCATION_PERMISSION_NOT_GRANTED:
                return 23;
            case BLUETOOTH_NOT_ENABLED:
                return 17;
            case LOCATION_SERVICES_NOT_ENABLED:
                return 24;
            default:
                return 0;
        }
    }

    void startForeground(Class<? extends BaseService> serviceClass) {
        NotificationInfo info = ProxySDK.getDefaultNotificationInfo();
        // With no notification info, startForeground is never called for this service.
        if (info == null) {
            Timber.w("No notification info, %s not in the foreground", serviceClass.getSimpleName());
            return;
        }
        startForeground(info.getForegroundServiceNotificationId(), serviceNotification(info, info.getMessage()));
    }

    void updateServiceNotification(RxBleClient.State state) {
        NotificationInfo info = ProxySDK.getDefaultNotificationInfo();
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (info == null || nm == null) return;
        // When the state is not READY, the notification shows the state's enum name, such as
        // BLUETOOTH_NOT_ENABLED, in place of the configured message.
        String message = state == RxBleClient.State.READY ? info.getMessage() : state.name();
        // Reuses the foreground notification id, so this replaces the notification posted by
        // startForeground rather than adding a second one.
        nm.notify(info.getForegroundServiceNotificationId(), serviceNotification(info, message));
    }

    private Notification serviceNotification(NotificationInfo info, String message) {
        return co.rallaro.sdk.util.NotificationUtil.getServiceNotification(this, info.getTitle(), message, false, true, info);
    }

    void sendStatus() {
        sendToAll(statusMessage());
    }

    void sendStatus(Messenger client) throws RemoteException {
        if (client != null) client.send(statusMessage());
    }

    private Message statusMessage() {
        Message message = Message.obtain(null, 2, isEnabled() ? 1 : 0, lastError);
        message.replyTo = messenger;
        return message;
    }

    /**
     * Sends a copy of the message to every client; a client that is gone is dropped.
     */
    void sendToAll(Message message) {
        // Iterates over a copy of the list, so a client removed inside the loop does not disturb
        // the iteration.
        for (Messenger client : new ArrayList<>(messengerClients)) {
            try {
                // A Message may be sent only once, so each client gets its own copy made by
                // Message.obtain.
                client.send(Message.obtain(message));
            } catch (RemoteException e) {
                messengerClients.remove(client);
            }
        }
    }
}
