/*
 * Logs each move of the host between foreground and background. On stop it flushes KSLogger's
 * buffered lines so that fewer than a batch still reach the log file.
 */
package com.dallanex.kastlesdk.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.dallanex.kastlesdk.logging.KSLogger;

/**
 * Follows the host process between foreground and background and saves the logs when it leaves.
 */
public class AppLifecycleObserver implements LifecycleObserver {

    private static final String TAG = AppLifecycleObserver.class.getCanonicalName();

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onForeground() {
        KSLogger.i(null, TAG, "App in foreground");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onBackground() {
        KSLogger.i(null, TAG, "App in background");
        // Without this flush, up to 49 queued lines would wait in memory until the next batch
        // fills.
        KSLogger.saveLogsSynchronously();
    }
}
