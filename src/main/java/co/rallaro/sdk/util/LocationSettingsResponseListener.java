/*
 * Result of a location-settings check made with a request code: onSuccess or
 * onFailureChangeUnavailable.
 */
package co.rallaro.sdk.util;

public interface LocationSettingsResponseListener {

    void onSuccess();

    void onFailureChangeUnavailable();
}
