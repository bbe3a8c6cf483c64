/*
 * Schedules a daily wake-up alarm that starts KSBLEService at the stored in-time, and cancels it.
 * Both public methods take the context from DallanexManager and return without doing anything when
 * it has none. Both build their PendingIntent through alarmIntent with request code 1004, which
 * cancelAlarms relies on to find the alarm that scheduleMorningAlarm set.
 */
package com.dallanex.kastlesdk.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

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
        // The in-time is one stored int, split into hour and minute by KSUserPreferenceUtil.
        int startMinutes = KSUserPreferenceUtil.getInTimeValues();
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, KSUserPreferenceUtil.toStartHours(startMinutes));
        time.set(Calendar.MINUTE, KSUserPreferenceUtil.toStartMinutes(startMinutes));
        // Seconds are cleared; milliseconds keep the value from Calendar.getInstance.
        time.set(Calendar.SECOND, 0);
        // A time already past today moves to tomorrow: at 10:00, an in-time of 08:30 first fires
        // at 08:30 the next day.
        if (time.getTimeInMillis() <= System.currentTimeMillis()) time.add(Calendar.DAY_OF_YEAR, 1);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Inexact repeating lets the system shift delivery to batch alarms; RTC_WAKEUP fires on
        // wall-clock time and wakes the device.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, alarmIntent(context));
    }

    public void cancelAlarms() {
        Context context = DallanexManager.getInstance().getAppContext();
        if (context == null) return;
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent(context));
    }

    private static PendingIntent alarmIntent(Context context) {
        // In the foreground only in the modes where the service goes to the foreground, as
        // KSBLEManager starts it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && (KSUserPreferenceUtil.isModeOfOperationOne() || KSUserPreferenceUtil.isModeOfOperationTwo())) {
            // getForegroundService exists only from API 26 (O), hence the version check; the
            // service it starts must then call startForeground.
            return PendingIntent.getForegroundService(context, 1004, new Intent(context, KSBLEService.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        return PendingIntent.getService(context, 1004, new Intent(context, KSBLEService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
