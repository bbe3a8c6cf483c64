/*
 * Told whether the device's location settings allow location use after a check.
 */
package co.rallaro.sdk.util;

public interface LocationSettingsRequestListener {

    void onLocationUsable();

    void onLocationUnusable();
}
