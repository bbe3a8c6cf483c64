package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Firebase Crashlytics, the crash-reporting service, which is not rebuilt here (its
 * runtime needs Google's servers and a newer Firebase than the app's messaging). It keeps the
 * breadcrumbs, exceptions and keys the app reports in the device log, tagged "Crashlytics".
 */
public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private final Map<String, String> customKeys = new ConcurrentHashMap<>();

    /**
     * Needs no FirebaseApp, unlike Crashlytics, whose getInstance throws when no default Firebase
     * app is initialized.
     */
    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "non-fatal " + customKeys, throwable);
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }
}
