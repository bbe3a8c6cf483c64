/*
 * Writes each throwable at error level under the AccessSdk tag, with its stack trace.
 */
package logging;

import android.util.Log;

/**
 * Reports the offline-lock SDK's request errors to the device log.
 */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(Throwable throwable) {
        Log.e("AccessSdk", "request failed", throwable);
    }
}
