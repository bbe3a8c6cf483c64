/*
 * Reports events, screens and actions, each by category, name and any number of key-value pairs.
 */
package app.analytics;

import android.util.Pair;

public interface EventTracker {
    void trackEvent(String category, String name, Pair... params);

    void trackScreen(String category, String name, Pair... params);

    void trackAction(String category, String name, Pair... params);
}
