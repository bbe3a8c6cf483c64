/*
 * Starts, binds and stops BleBackgroundService using the application context. It tracks three
 * pieces of state: whether a bind is pending, the binder once connected, and an optional
 * foreground notification. The notification may be set before or after the connection. Whichever
 * happens second calls the service's startForeground, and onServiceConnected only does so on API
 * 26 and above.
 */
package com.mellarel.security.mobileaccess;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

class BleServiceWrapper implements ServiceConnection {

    /**
     * The application context is held so that binding outlives any Activity the caller passed in.
     */
    private final Context mApplicationContext;

    private boolean mBindInProgress = false;
    private BleBackgroundService.BluetoothServiceBinder mBinder;

    private ForegroundNotification mForegroundNotification;

    public BleServiceWrapper(Context context) {
        this.mApplicationContext = context.getApplicationContext();
    }

    /**
     * Matches running services by fully qualified class name and returns false when
     * ActivityManager is unavailable.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) mApplicationContext.getSystemService(Context.ACTIVITY_SERVICE);

        if (manager == null) {
            return false;
        }

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().equals(serviceClass.getName())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mBindInProgress = false;

        // A connection that arrives while a binder is already held is ignored, keeping the first
        // binder.
        if (mBinder != null) {
            return;
        }

        mBinder = (BleBackgroundService.BluetoothServiceBinder) service;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mForegroundNotification != null) {
            mBinder.getService().startForeground(mForegroundNotification);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing both fields lets the next start() bind again.
        mBinder = null;
        mBindInProgress = false;
    }

    public void setForegroundNotification(ForegroundNotification foregroundNotification) {
        mForegroundNotification = foregroundNotification;

        if (mBinder != null) {
            mBinder.getService().startForeground(foregroundNotification);
        }
    }

    /**
     * Returns early when already bound or binding. Otherwise it starts the service only if it is
     * not running, then binds to it.
     */
    public void start() {
        if (mBinder != null) {
            return;
        }

        if (mBindInProgress) {
            return;
        }

        if (!isServiceRunning(BleBackgroundService.class)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mForegroundNotification != null) {
                // From API 26 a foreground start uses startForegroundService, and the service must then
                // call startForeground soon after, which onServiceConnected does with the set notification.
                mApplicationContext.startForegroundService(new Intent(mApplicationContext, BleBackgroundService.class));
            } else {
                mApplicationContext.startService(new Intent(mApplicationContext, BleBackgroundService.class));
            }
        }

        // The explicit start comes before binding so the service is started and not only bound,
        // and the bind result is not checked.
        mApplicationContext.bindService(new Intent(mApplicationContext, BleBackgroundService.class), this, Context.BIND_ABOVE_CLIENT);
        // Setting the flag makes repeated start() calls no-ops until onServiceConnected or
        // onServiceDisconnected clears it.
        mBindInProgress = true;
    }

    /**
     * Does nothing until onServiceConnected has stored a binder.
     */
    public void stop() {
        if (mBinder == null) {
            return;
        }

        mApplicationContext.unbindService(this);
        // The service reference is taken from mBinder after unbinding and before the field is
        // cleared, and stopSelf ends the started state.
        mBinder.getService().stopSelf();
        mBinder = null;
    }
}
