package com.dalteza.fusionapplication.externalrequest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Keeps NotificationTracker counts right when the user swipes a tracked notification away.
 */
public class NotificationDismissedReceiver extends BroadcastReceiver {

    /**
     * Get an instance of this class.
     *
     * @param context Application context
     * @param eventId notification event id
     * @param notificationId notification id
     * @return intent to be wrapped by PendingIntent
     */
    public static Intent getInstance(Context context,
                                     String eventId,
                                     int notificationId) {

        // These extra keys must match the ones read in onReceive.
        return new Intent(context, NotificationDismissedReceiver.class)
                .putExtra("NOTIFICATION_ID_KEY", notificationId)
                .putExtra("EVENT_ID_KEY", eventId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A missing id reads as 0 and a missing or null event id as "".
            int notificationId = extras.getInt("NOTIFICATION_ID_KEY");
            String eventId = extras.getString("EVENT_ID_KEY", "");
            NotificationTracker.getInstance(context).removeNotification(eventId, notificationId);
        }
    }
}
