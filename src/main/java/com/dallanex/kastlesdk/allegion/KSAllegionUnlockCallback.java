/*
 * Two outcomes of an offline-lock unlock; only failure carries text.
 */
package com.dallanex.kastlesdk.allegion;

/**
 * Receives how an offline-lock unlock ended: success, or failure with the message to show.
 */
public interface KSAllegionUnlockCallback {
    void success();

    void failure(String message);
}
