/*
 * Uses the same AccessSdk tag as ErrorReporter, told apart by the message "session".
 */
package logging;

import android.util.Log;

/**
 * Logs the offline-lock SDK's session errors to the device log.
 */
public final class Logger {

    private Logger() {
    }

    public static void logError(Throwable throwable) {
        Log.e("AccessSdk", "session", throwable);
    }
}
