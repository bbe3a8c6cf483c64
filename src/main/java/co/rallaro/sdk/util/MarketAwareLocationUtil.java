/*
 * Checks location settings for an activity, answering through a response listener with a request
 * code, or through a request listener.
 */
package co.rallaro.sdk.util;

import android.app.Activity;

public interface MarketAwareLocationUtil {

    void checkLocationSettings(Activity activity, LocationSettingsResponseListener listener, int requestCode);

    void checkLocationSettings(Activity activity, LocationSettingsRequestListener listener);
}
