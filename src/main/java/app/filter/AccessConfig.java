/*
 * Holds the SDK settings behind fluent setters that return this, so a config can be built in one
 * chained expression and then read through the ConfigSource getters.
 */
package app.filter;

import android.app.Application;

import java.util.HashMap;
import java.util.UUID;

/**
 * The offline-lock SDK's configuration: the app's subscription key and its application.
 */
public class AccessConfig implements ConfigSource {
    /**
     * Null until setSubscriptionKey runs; nothing here checks that it was set before use.
     */
    private UUID subscriptionKey;
    private Application application;
    private HashMap extras;

    public AccessConfig setSubscriptionKey(UUID subscriptionKey) {
        this.subscriptionKey = subscriptionKey;
        return this;
    }

    public AccessConfig setApplication(Application application) {
        this.application = application;
        return this;
    }

    @Override
    public UUID getSubscriptionKey() {
        return subscriptionKey;
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public HashMap getExtras() {
        return extras;
    }
}
