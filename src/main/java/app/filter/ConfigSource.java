/*
 * Declares the three values the SDK reads; AccessConfig is one source of them.
 */
package app.filter;

import android.app.Application;

import java.util.HashMap;
import java.util.UUID;

/**
 * What the offline-lock SDK is configured with.
 */
public interface ConfigSource {
    UUID getSubscriptionKey();

    Application getApplication();

    HashMap getExtras();
}
