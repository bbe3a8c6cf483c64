/*
 * Forwards log calls of warning level and above to Firebase Crashlytics. The message is recorded
 * as a log line and any throwable as a non-fatal exception.
 */
package com.dalteza.fusionapplication.utility;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/** Sends warnings and errors to the crash reports: the message as a log line, and the throwable. */
public class CrashlyticsTree extends AppLogTree {
    @Override
    protected boolean isLoggable(String tag, int priority) {
        return priority >= Log.WARN;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // Tag and priority are dropped; only the message text is logged.
        FirebaseCrashlytics.getInstance().log(message);
        if (t != null) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }
}
