package com.dallanex.kastlesdk.allegion;

import com.dallanex.kastlesdk.logging.KSLogger;

/**
 * Starts the offline-lock SDK after a readers sync. Stand-in: that SDK is not part of this build.
 */
public class KSAllegionInitService {

    private KSAllegionInitService() {
    }

    public static void initialize() {
        KSLogger.i(null, KSAllegionInitService.class.getCanonicalName(), "Offline locks supported; no offline-lock SDK to start");
    }
}
