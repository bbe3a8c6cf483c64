/*
 * Static getters over the single configuration that KSConfigurationManager.configure stores. Each
 * getter answers 0, false or null until a configuration is set.
 */
package com.dallanex.kastlesdk.config;

/**
 * Reads the host's configuration; each getter answers the unset value before one is configured.
 */
public class KSConfigurationPreference {

    /**
     * Package-private so that KSConfigurationManager can set it. It is null until configure runs,
     * and configure(null) puts every getter back to its unset value.
     */
    static KSConfiguration configuration;

    private KSConfigurationPreference() {
    }

    public static int getAppConfiguredEnterpriseType() {
        return configuration == null ? 0 : configuration.getEnterpriseType();
    }

    public static boolean getIsNotificationColorConfigured() {
        return configuration != null && configuration.getNotificationColor() != null;
    }

    public static int getNotificationColor() {
        // Checks for presence first because the color is a nullable object, and unboxing a missing
        // color would throw. An unset color therefore reads as 0.
        return getIsNotificationColorConfigured() ? configuration.getNotificationColor() : 0;
    }

    public static String getNotificationContentTitle() {
        return configuration == null ? null : configuration.getNotificationContentTitle();
    }

    public static String getNotificationBLEServiceContentText() {
        return configuration == null ? null : configuration.getNotificationBLEServiceContentText();
    }

    public static int getNotificationSmallIconResId() {
        return configuration == null ? 0 : configuration.getNotificationSmallIconResId();
    }
}
