/*
 * Hosts Bluetooth work in an Android Service that clients reach by binding. The binder hands back
 * the service object itself, so a client in the same process can call startForeground directly.
 * onStartCommand returns START_STICKY, which asks the system to recreate the service after killing
 * it. On API 26 and above, onDestroy cancels the notification that startForeground posted.
 */
package com.mellarel.security.mobileaccess;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BleBackgroundService extends Service {
    private static final Logger LOG = LoggerFactory.getLogger(BleBackgroundService.class);

    /**
     * The same id is used when posting in startForeground and when cancelling in onDestroy, so
     * both refer to one notification.
     */
    private static final int FOREGROUND_NOTIFICATION_ID = 1846124;

    private final BluetoothServiceBinder mBinder = new BluetoothServiceBinder();

    /**
     * The binder returns the service instance itself, which works only for a caller in the same
     * process.
     */
    class BluetoothServiceBinder extends Binder {
        BleBackgroundService getService() {
            return BleBackgroundService.this;
        }
    }

    public BleBackgroundService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LOG.info(BleBackgroundService.class.getSimpleName() + " created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LOG.info(BleBackgroundService.class.getSimpleName() + " destroyed");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.cancel(FOREGROUND_NOTIFICATION_ID);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // START_STICKY asks the system to restart the service after it is killed, passing a null
        // intent, which this method ignores.
        return START_STICKY;
    }

    void startForeground(ForegroundNotification notification) {
        // On API 26 and above the channel id must name a notification channel that already exists,
        // or the notification cannot be shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, notification.getChannelId())
                .setOngoing(true)
                .setContentText(notification.getBody())
                .setColor(notification.getColorArgb())
                .setSmallIcon(notification.getIcon());

        startForeground(FOREGROUND_NOTIFICATION_ID, builder.build());
    }
}
