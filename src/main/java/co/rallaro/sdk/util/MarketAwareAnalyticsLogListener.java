/*
 * Receives each analytics event as AnalyticsUtil builds it: the event name plus its attribute
 * Bundle.
 */
package co.rallaro.sdk.util;

import android.os.Bundle;

/**
 * Set by the host app (ProxySDK.setAnalyticsLogListener) to receive the SDK's analytics events.
 */
public interface MarketAwareAnalyticsLogListener {

    void logEvent(String name, Bundle attributes);
}
