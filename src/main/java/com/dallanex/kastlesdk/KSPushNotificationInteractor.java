/*
 * Two entry points: the host's push token, and each received message as a string.
 */
package com.dallanex.kastlesdk;

/**
 * Hands the host's push token and messages to the SDK.
 */
public interface KSPushNotificationInteractor {
    void processToken(String token);

    void processReceivedMessage(String message);
}
