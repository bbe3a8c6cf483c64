/*
 * Hears of changes in the BLE client state reported by ProxySDK, and of failures while observing
 * it.
 */
package co.rallaro.sdk.services;

import co.rallaro.sdk.ProxySDK;

public interface RxBleClientStateListener {

    void onStateChanged(ProxySDK.RxBleClientState state);

    void onFailure(Throwable throwable);
}
