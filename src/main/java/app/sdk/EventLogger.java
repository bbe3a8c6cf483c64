/*
 * Logging contract with three severities, each taking a message, exception text and Pair.
 */
package app.sdk;

import android.util.Pair;

interface EventLogger {

    void logInfo(String message, String exception, Pair temp);

    void logWarning(String message, String exception, Pair temp);

    void logError(String message, String exception, Pair temp);
}
