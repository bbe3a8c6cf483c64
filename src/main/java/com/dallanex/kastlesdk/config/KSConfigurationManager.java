/*
 * Stores the host's configuration in the static field that KSConfigurationPreference reads. Each
 * call replaces the one stored before it.
 */
package com.dallanex.kastlesdk.config;

/**
 * Applies the host's configuration.
 */
public class KSConfigurationManager {

    private KSConfigurationManager() {
    }

    public static void configure(KSConfiguration configuration) {
        KSConfigurationPreference.configuration = configuration;
    }
}
