package com.dallanex.kastlesdk.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.ble.KSBLEService;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

import java.util.Calendar;

/**
 * Starts the BLE service every day at the user's office start time.
 */
public class KSMorningAlarmManager {

    public static void scheduleMorningAlarm() {
        Context context = DallanexManager.getInstance().getAppContext();
        if (context == null) return;
        int startMinutes = KSUserPreferenceUtil.getInTimeValues();
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, KSUserPreferenceUtil.toStartHours(startMinutes));
        time.set(Calendar.MINUTE, KSUserPreferenceUtil.toStartMinutes(startMinutes));
        time.set(Calendar.SECOND, 0);
        if (time.getTimeInMillis() <= System.currentTimeMillis()) time.add(Calendar.DAY_OF_YEAR, 1);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, alarmIntent(context));
    }

    public void cancelAlarms() {
        Context context = DallanexManager.getInstance().getAppContext();
        if (context == null) return;
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent(context));
    }

    private static PendingIntent alarmIntent(Context context) {
        return PendingIntent.getService(context, 1004, new Intent(context, KSBLEService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
