/*
 * Captures SDK settings from a ConfigSource. The subscription key and the Application are required
 * and validated with their own error codes, while extras are taken as given.
 */
package app.sdk;

import android.app.Application;

import app.filter.ConfigSource;

import com.allegion.accesssdk.enums.AlErrorCode;

import java.util.HashMap;
import java.util.UUID;

import validation.Validator;

final class SdkConfig {

    private Application application;
    private UUID subscriptionKey;
    private HashMap extras;

    public SdkConfig(ConfigSource source) {
        // Checked before the application, so a source missing both fails with the subscription-key
        // error code.
        this.subscriptionKey = Validator.requireNotNull(source.getSubscriptionKey(),
                "An error has occurred accessing the SDK Configuration, make sure all parameters are set.",
                AlErrorCode.SDK_CONFIG_INVALID_SUB_KEY);

        this.application = Validator.requireNotNull(source.getApplication(), "Application must not be null",
                AlErrorCode.SDK_CONFIG_INVALID_APPLICATION);

        // No null check, so getExtras returns whatever the source supplied, null included.
        this.extras = source.getExtras();
    }

    public final Application getApplication() {
        return application;
    }

    public final HashMap getExtras() {
        return extras;
    }

    public final UUID getSubscriptionKey() {
        return subscriptionKey;
    }
}
