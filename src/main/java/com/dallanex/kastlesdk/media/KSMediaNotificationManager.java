/*
 * A lazily created singleton. playNotification logs the reader event, then plays the default
 * notification sound and vibrates for 300 ms, each only when the user's stored sound or vibrate
 * setting allows it.
 */
package com.dallanex.kastlesdk.media;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

/**
 * Tells the user a door opened: the notification sound and a short vibration, each when the
 * user's settings allow it.
 */
public class KSMediaNotificationManager {

    private static KSMediaNotificationManager instance;

    private KSMediaNotificationManager() {
    }

    /**
     * Synchronized so that two threads asking at the same time share one instance.
     */
    public static synchronized KSMediaNotificationManager getInstance() {
        if (instance == null) instance = new KSMediaNotificationManager();
        return instance;
    }

    /** @param event the reader event (3 door opened, 7 credentials accepted), logged. */
    public void playNotification(Context context, int event) {
        // Without a Context neither the ringtone nor the vibrator can be reached, so nothing is
        // logged or played.
        if (context == null) return;
        KSLogger.i(null, KSMediaNotificationManager.class.getCanonicalName(), "Reader event " + event);
        if (KSUserPreferenceUtil.getSoundEnabled()) {
            Ringtone ringtone = RingtoneManager.getRingtone(context,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // getRingtone can return null when no sound resolves. Vibration can still follow.
            if (ringtone != null) ringtone.play();
        }
        if (KSUserPreferenceUtil.getVibrateEnabled()) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // vibrate(long) takes the length in milliseconds.
            if (vibrator != null) vibrator.vibrate(300L);
        }
    }
}
