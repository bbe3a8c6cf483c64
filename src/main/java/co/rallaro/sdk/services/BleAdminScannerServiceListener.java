/*
 * Callback contract for an admin-side BLE scanner. On top of the inherited scanner callbacks it
 * reports health reads, presence commands, software updates, configuration, network connection,
 * OTA progress, renaming and fixture cache or delete results. Results come mostly as integer
 * status and reason codes, some tied to a device MAC address.
 */
package co.rallaro.sdk.services;

import co.rallaro.sdk.api.HealthStatus;

import java.util.HashMap;

public interface BleAdminScannerServiceListener extends BleScannerServiceListener {
    /**
     * Re-declared with the same signature as in BleScannerServiceListener, so implementers must
     * still provide it.
     */
    @Override
    void onContactUpdate(HashMap<String, String> contacts);

    void onHealthRead(String macAddr, HealthStatus healthStatus);

    void onPresenceCommand(String macAddr, String command, int status, int reason);

    void onPresenceSoftwareUpdate(int status, int reason, String url);

    void onPresenceConfigure(int status, int reason, String url);

    void onConnectNetwork(String macAddr, int status, int reason, String url);

    void onBleOtaUpdateProgress(BleOtaUpdateProgress progress);

    void onUpdateNameStatus(String macAddr, int status, int reason);

    void onFixtureClearCacheStatus(String macAddr, int status, int reason);

    void onFixtureDeleteStatus(String macAddr, int status, int reason);
}
