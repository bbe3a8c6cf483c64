/*
 * Writes SDK exceptions to the Android log under the tag AccessSdk, at warning level without a
 * message or at error level with one.
 */
package app.logging;

import android.util.Log;

/**
 * Logs what the offline-lock SDK skips (a storage miss, a device it cannot use) to the device log.
 */
public final class SdkLog {

    private SdkLog() {
    }

    public static void logException(Throwable throwable) {
        Log.w("AccessSdk", throwable);
    }

    public static void logError(Throwable throwable, String message) {
        Log.e("AccessSdk", message, throwable);
    }
}
