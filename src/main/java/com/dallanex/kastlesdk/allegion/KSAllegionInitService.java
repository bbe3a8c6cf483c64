/*
 * Static-only entry point: asks a new KSOfflineLockPresenter to enrol the device if configured and
 * logs the boolean result.
 */
package com.dallanex.kastlesdk.allegion;

import com.dallanex.kastlesdk.logging.KSLogger;

/**
 * Starts the offline-lock SDK after a readers sync: configures it and enrols this device.
 */
public class KSAllegionInitService {

    private KSAllegionInitService() {
    }

    public static void initialize() {
        new KSOfflineLockPresenter().enrollDeviceIfConfigured(enrolled ->
                KSLogger.i(null, KSAllegionInitService.class.getCanonicalName(), "Offline-lock enrollment: " + enrolled));
    }
}
