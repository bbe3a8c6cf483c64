/*
 * Single-method callback reporting enrolment as a boolean, so a lambda fits it.
 */
package com.dallanex.kastlesdk.allegion;

/**
 * Receives whether this device is enrolled for offline locks.
 */
public interface KSAllegionInitCallback {
    void onSuccess(boolean enrolled);
}
