/*
 * Shows one unlock notification for a reader and reports to a callback whether the device was
 * unlocked within UNLOCK_NOTIFICATION_DURATION_MS. scheduleUnlockNotification stores the reader
 * and callback, wakes the screen with a timed wake lock, posts the notification and starts a
 * USER_PRESENT receiver and a timer. Whichever of the two fires first runs
 * cancelUnlockNotification with true or false. That removes the notification, answers the callback
 * once and tears down the other watcher and the wake lock. A request for a different reader
 * replaces the current one, and the replaced callback receives false.
 */
package com.mellarel.security.mobileaccess;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import java.util.function.Consumer;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Action2;

class DefaultNotificationScheduler implements NotificationScheduler
{
    /**
     * A single fixed id, so a new notification takes the place of the old one and cancel always
     * finds it.
     */
    private static final int UNLOCK_NOTIFICATION_ID = 52000;
    private static final long UNLOCK_NOTIFICATION_DURATION_MS = 10000;

    private final Context mApplicationContext;
    private final Environment mEnvironment;
    private final NotificationDetailsProvider mNotificationDetailsProvider;

    private Reader mUnlockReader;
    private Consumer mUnlockConsumer;
    private Subscription mDeviceUnlockedReceiverSubscription;
    private Subscription mTimerSubscription;
    private PowerManager.WakeLock mWakeLock;

    public DefaultNotificationScheduler(Context mainContext,
                                        Environment environment,
                                        NotificationDetailsProvider notifications)
    {
        mApplicationContext = mainContext.getApplicationContext();
        mEnvironment = environment;
        mNotificationDetailsProvider = notifications;
    }

    /***
     * Cancel an existing unlock notification.
     * @param isUnlocked the device has been unlocked or not
     */
    private void cancelUnlockNotification(final boolean isUnlocked)
    {
        Util.verifyMainThread();

        NotificationManager manager = (NotificationManager) mApplicationContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification is cancelled only while a reader is recorded, so a repeated call has
        // nothing to remove.
        if (manager != null && mUnlockReader != null)
        {
            manager.cancel(UNLOCK_NOTIFICATION_ID);
            mUnlockReader = null;
        }

        if (mUnlockConsumer != null)
        {
            // Because the callback is cleared after this call, it runs at most once per request,
            // even though both the receiver and the timer can reach this method.
            mUnlockConsumer.accept(isUnlocked);
            mUnlockConsumer = null;
        }

        if (mDeviceUnlockedReceiverSubscription != null)
        {
            mDeviceUnlockedReceiverSubscription.unsubscribe();
            mDeviceUnlockedReceiverSubscription = null;
        }

        if (mTimerSubscription != null)
        {
            mTimerSubscription.unsubscribe();
            mTimerSubscription = null;
        }

        // The wake lock was taken with the same timeout and may already have expired, so it is
        // released only while it is still held.
        if (mWakeLock != null && mWakeLock.isHeld())
        {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /***
     * Check if the notification needs an update
     * @param reader for which the notification is showing
     * @return showing a new notification
     */
    private boolean shouldUpdateNotification(final Reader reader)
    {
        if (mUnlockReader == null)
        {
            return true;
        }

        // Two readers count as the same only when both their names and their ids are equal, with
        // nulls compared safely by Objects.equals.
        if (!Objects.equals(reader.getName(), mUnlockReader.getName()))
        {
            return true;
        }

        return !Objects.equals(reader.getId(), mUnlockReader.getId());
    }

    /***
     * Schedule a unlock(locked screen) notification and call the consumer using the given value.
     *
     * @param reader for which the notification is showing
     * @param callback with the value when the time is up or the device is unlocked.
     */
    @Override
    public void scheduleUnlockNotification(final Reader reader,
                                           final Consumer callback)
    {
        Util.verifyMainThread();

        // For the same reader the request is dropped entirely: the earlier callback and timer stay
        // in place, and the new callback is never called.
        if (!shouldUpdateNotification(reader))
        {
            // Do not update the same notification
            return;
        }

        // Cancel the current notification and update with a new notification
        cancelUnlockNotification(false);

        // Set after the cancel above, which cleared the previous request and answered its callback
        // with false.
        mUnlockReader = reader;
        mUnlockConsumer = callback;

        PowerManager powerManager = (PowerManager) mApplicationContext.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null)
        {
            // Turns the screen on and keeps it bright for at most UNLOCK_NOTIFICATION_DURATION_MS.
            mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "DefaultNotificationScheduler");
            mWakeLock.acquire(UNLOCK_NOTIFICATION_DURATION_MS);
        }

        NotificationManager manager = (NotificationManager) mApplicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null)
        {
            NotificationDetails details = mNotificationDetailsProvider.getNotificationDetails(reader);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mApplicationContext, details.getNotificationChannel());

            builder.setSmallIcon(details.getIcon())
                   .setPriority(NotificationCompat.PRIORITY_HIGH)
                   .setContentTitle(details.getTitle())
                   .setColor(Color.WHITE)
                   .setContentText(details.getBody());

            Notification notification = builder.build();

            manager.notify(UNLOCK_NOTIFICATION_ID, notification);
        }

        mDeviceUnlockedReceiverSubscription = mEnvironment.addBroadcastReceiver(Intent.ACTION_USER_PRESENT, new Action2<Context, Intent>()
        {
            @Override
            public void call(Context context, Intent intent)
            {
                // The receiver drops its own subscription first, so cancelUnlockNotification finds
                // the field already null.
                if (mDeviceUnlockedReceiverSubscription != null)
                {
                    mDeviceUnlockedReceiverSubscription.unsubscribe();
                    mDeviceUnlockedReceiverSubscription = null;
                }

                cancelUnlockNotification(true);
            }
        });

        // The timer's tick is observed on the main-thread scheduler before calling
        // cancelUnlockNotification, which starts with Util.verifyMainThread.
        mTimerSubscription = Observable.timer(UNLOCK_NOTIFICATION_DURATION_MS, TimeUnit.MILLISECONDS)
                  .observeOn(Clock.wrap(AndroidMainThreadScheduler.instance()))
                  .subscribe(new Action1<Long>()
                  {
                      @Override
                      public void call(Long aLong)
                      {
                          cancelUnlockNotification(false);
                      }
                  });
    }
}
