/*
 * Writes a debug-level message through Timber, tagged for that one call.
 */
package com.dalteza.fusionapplication.utility;

import timber.log.Timber;

/** Debug logging of server traffic under a tag. */
public final class LogUtils {
    private LogUtils() {
    }

    public static void log(String tag, String message) {
        Timber.tag(tag).d(message);
    }
}
